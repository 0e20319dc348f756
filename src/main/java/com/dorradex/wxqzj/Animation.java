/*
 * Loads a binary sprite-animation resource into flat arrays and draws single frames from it.
 * loadAnimation must run first: it fills the module table (texture rectangles), each frame's
 * sprite list with its collision and attack boxes, and each action's frame list with its mech
 * data. draw walks one frame's sprite entries, looks up each module's rectangle, turns the flip
 * bits and facing into a transform code, and hands the region to drawClipImage. getColBox and
 * getAttBox copy one frame's boxes out, and changeState resets the playback fields.
 */
package com.dorradex.wxqzj;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation 序列帧动画
   动画数据文件格式：
   u16 动画数据字节数
   u16 纹理资源的ID
   u16 模块个数
   -- 模块数据
   模块数据从0开始编号。
   每个模块占4字节，包括  纹理上的X坐标  纹理上的y坐标  模块宽度  模块高度
   
   u16 帧个数
   --帧数据
   帧数据从0开始编号
   每帧包括 u8(未使用) u8 本帧包含的模块数  每个模块4字节：模块序号、翻转、x像素移动，y像素移动，....重复，一直到本帧的所有模块描述完毕
   之后是 本帧对应的碰撞框(4字节)  本帧对应的攻击框(4字节)
   
   u16 动作个数
   --动作数据
	包括  动作占用的字节数，动作包含的帧数，每帧2字节 ....重复  模块的状态标志  其余为s16的机关模块数据
   
 */
public class Animation
{
	/**
	 * Widths of the flat array records: 4 slots per module, per sprite entry and per box, 2 bytes
	 * per frame reference in an action, and 4 mech slots reserved per action.
	 */
	static final int EXTEND_PER_ACTION = 2;
	static final int EXTEND_PER_MODULE = 4;
	static final int EXTEND_PER_SPRITE = 4;
	static final int EXTEND_PER_COLBOX = 4;
	static final int EXTEND_PER_ATTBOX = 4;
	static final int EXTEND_PER_MECHMODULE = 4;
	int m_imageID;
	/**
	 * Four shorts per module: texture x, texture y, width and height, each read as an unsigned
	 * byte, so 0 to 255.
	 */
	short m_modules[];
	/**
	 * Four signed bytes per frame, stored at offset frame*4 and read back in that layout by
	 * getColBox and getAttBox.
	 */
	byte m_colBox[];
	byte m_attBox[];

	/**
	 * One array per frame, 4 bytes per sprite: module index, flip bits, signed x offset and signed
	 * y offset.
	 */
	byte m_frames[][];
	/**
	 * The frame count is stored as a byte, so counts above 127 read back negative unless masked
	 * with 0xff.
	 */
	byte m_nFrames[];
	byte m_actions[][];

	/**
	 * One flag byte per action; m_mechModels holds that action's signed shorts starting at index
	 * action*4.
	 */
	byte m_mechModelFlag[];
	short m_mechModels[];
	int curState;
	boolean drawFinish;
	int t2;
	int t1;

	public void loadAnimation(DataInputStream dis)
	{
		int i, j, k;

		try
		{
			// The total byte count is read only to move the stream past it.
			dis.readUnsignedShort(); // animation byte count;
                        
			m_imageID = dis.readUnsignedShort(); // index of image

			/**
			 * <p>
			 * 读取模块信息。
			 */
			k = dis.readUnsignedShort();
			m_modules = new short[(k) * EXTEND_PER_MODULE];
			for (i = 0; i < k; i++)
			{
				// The 0xff mask keeps coordinates above 127 from becoming negative.
				m_modules[i * EXTEND_PER_MODULE + 0] = (short) (dis.readByte() & 0xff); // 0000 0000
				m_modules[i * EXTEND_PER_MODULE + 1] = (short) (dis.readByte() & 0xff);//0000 0000
				m_modules[i * EXTEND_PER_MODULE + 2] = (short) (dis.readByte() & 0xff) ;// 0000 0000
				m_modules[i * EXTEND_PER_MODULE + 3] = (short) (dis.readByte() & 0xff);// 0000 0000
			}
		

			/**
			 * <p>
			 * 读取帧信息。
			 */
			k = dis.readUnsignedShort();
			
			m_colBox = new byte[k * EXTEND_PER_COLBOX];
			m_attBox = new byte[k * EXTEND_PER_ATTBOX];
			m_frames = new byte[k][];
			int readframecount;
			int readframesize;
			for (i = 0; i < k; i++)
			{
				// Frame record: an unused byte, a sprite count n, n*4 sprite bytes, then 4
				// collision bytes and 4 attack bytes; i<<2 equals i*4.
				dis.readUnsignedByte(); // unused
				readframesize = dis.readUnsignedByte();
				m_frames[i] = new byte[(readframesize) * EXTEND_PER_SPRITE];
				dis.readFully(m_frames[i], 0, ((readframesize * EXTEND_PER_SPRITE)));
				dis.readFully(m_colBox, (i << 2), EXTEND_PER_COLBOX);
				dis.readFully(m_attBox, (i << 2), EXTEND_PER_ATTBOX);
			}

			k = dis.readUnsignedShort();
			m_nFrames = new byte[k];
			m_actions = new byte[k][];
			m_mechModelFlag = new byte[k];
			m_mechModels = new short[k * EXTEND_PER_MECHMODULE];

			int sz;

			for (i = 0; i < k; i++)
			{
				// Action byte length, read as one unsigned byte, counting the frame-count byte,
				// the frame bytes, the flag byte and the mech shorts.
				sz = dis.readUnsignedByte();
				readframecount = dis.readUnsignedByte(); // frame count
				m_nFrames[i] = (byte) readframecount;

				m_actions[i] = new byte[(readframecount) * EXTEND_PER_ACTION];
				dis.readFully(m_actions[i], 0, (readframecount * EXTEND_PER_ACTION));

				m_mechModelFlag[i] = (byte) dis.readUnsignedByte();
				// remaining bytes of the action hold 2-byte mech module entries
				sz = (sz - 1 - (readframecount * EXTEND_PER_ACTION) - 1) / 2;
				// Example: sz=10 with 2 frames gives (10-1-4-1)/2 = 2 shorts.
				for (j = 0; j < sz; j++)
				{
					m_mechModels[(i * EXTEND_PER_MECHMODULE)+j] = dis.readShort();
				}
			}
			dis.close();
		} catch (Exception e)
		{
			// Any read error is only printed, so the fields keep whatever was filled before it.
			System.out.println(e + "  LOAD animation");
		}
	}

	/**
	 * Returns a new int copy of the frame's four signed bytes; a frame outside the loaded range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public int[] getColBox(int frame)
	{
		int colbox[] = new int[EXTEND_PER_COLBOX];
		for (int i = 0; i < EXTEND_PER_COLBOX; i++)
		{
			colbox[i] = m_colBox[(frame * EXTEND_PER_COLBOX) + i];
		}
		return colbox;
	}

	public int[] getAttBox(int frame)
	{
		int attbox[] = new int[EXTEND_PER_ATTBOX];
		for (int i = 0; i < EXTEND_PER_ATTBOX; i++)
		{
			attbox[i] = m_attBox[(frame * EXTEND_PER_ATTBOX) + i];
		}
		return attbox;
	}

	public void draw(Graphics g, Image img, int x, int y, int frame, int direction)
	{
             int trans;
             int regX, regY, regW, regH;
                byte modules[] = m_frames[frame];
		for (int tt = 0; tt < modules.length; tt += EXTEND_PER_SPRITE)
		{
                    int ind = (modules[tt] & 0xff) << 2;
                    trans = modules[tt + 1] & 0xff ;
                      
                boolean vs = true,hs = true;
                if((trans & 1) != 0)
                hs = true;
                else
                hs = false;
                if((trans & 2) != 0)
                vs = true;
                else
                vs = false;
                if (trans == 1)
                {
                // With direction 1 the width term is 0. With -1 the x offset is mirrored and the
                // position shifts by the width, +w when trans is exactly 1 and -w otherwise.
                // Example: dx=5, x=100, w=20, direction -1, trans 0 gives -5+100-20 = 75.
                regX = modules[tt + 2] * direction + x - ((direction - 1) / 2) * m_modules[ind + 2];
                }else
                {
                regX = modules[tt + 2] * direction + x + ((direction - 1) / 2) * m_modules[ind + 2];
                }

                regY = y + modules[tt + 3];
                // With both bits set and facing -1, adding 2w before the w subtracted below gives
                // a net +w.
                if (vs && hs && direction == -1)
                regX += m_modules[ind + 2] * 2;
                if (hs)
                regX -= m_modules[ind + 2];
                if (vs)
                regY -= m_modules[ind + 3];
                regW = m_modules[ind + 2];
                regH = m_modules[ind + 3];
		// Gives 0, 180, 8192 or 16384, all of which drawClipImage handles.
		int dgflag = trans(vs, hs,direction);
                drawClipImage(g, regX, regY, img, m_modules[ind], m_modules[ind + 1], regW, regH, dgflag);
                }
	}

	public void changeState(int state)
	{
		curState = state;
		t2 = 0;
		t1 = 0;
		drawFinish = false;
	}
        
  /**
   * trans 0 clips to the target rectangle and draws the whole image shifted so that the region
   * lands in the clip. Other codes clip first and then call drawRegion.
   */
  public static void drawClipImage(Graphics g, int X, int Y, Image img, int regX, int regY, int regW, int regH, int trans)
  {
    if (trans == 0)
    {
      g.setClip(X, Y, regW, regH);
      g.drawImage(img, X - regX, Y - regY, 0);
    } else
    {
      int flag = 0;
      switch (trans)
      {
      // These are MIDP Sprite transforms: 5 TRANS_ROT90, 3 TRANS_ROT180, 6 TRANS_ROT270, 1
      // TRANS_MIRROR_ROT180, 2 TRANS_MIRROR. Quarter turns swap width and height in the clip. Any
      // other code keeps flag 0 and sets no clip.
      case 90:
        g.setClip(X, Y, regH, regW);
        flag = 5;
        break;
      case 180:
        g.setClip(X, Y, regW, regH);
        flag = 3;
        break;
      case 270:
        g.setClip(X, Y, regH, regW);
        flag = 6;
        break;
      case 16384:
        g.setClip(X, Y, regW, regH);
        flag = 1;
        break;
      case 8192:
        g.setClip(X, Y, regW, regH);
        flag = 2;
        break;
      }
      g.drawRegion(img, regX, regY, regW, regH, flag, X, Y, 0);
    }
    g.setClipOver();
  }

/**
 * Facing 1: both bits give 180, hs alone 8192, vs alone 16384, neither 0. Any other facing gives
 * both 16384, hs alone 0, vs alone 180, neither 8192.
 */
private int trans(boolean vs, boolean hs, int direction)
{
  int dgflag = 0;

  if(direction==1){
    if(hs==true){
      if(vs==true)
        dgflag = 180;
      else
        dgflag = 8192;
    }
    else if(vs==true)
      dgflag = 16384;
  }else {
    if(hs==true){
      if(vs==true)
        dgflag = 16384;
    }
    else if(vs==true)
       dgflag = 180;
    else
       dgflag = 8192;
  }

  return dgflag;
}

}
