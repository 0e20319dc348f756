/*
 * Renders a tabbed help screen with two layouts: landscape (is_heng) stacks the tabs down the left
 * edge, and portrait lays them in a row with labels written top to bottom. Tabs below
 * img_help.length show a picture with a caption image that cycles through that tab's frames. Later
 * tabs show str_help text wrapped into lst_string. Pointer presses pick a tab or start a drag,
 * drags scroll either the text (smsMove1) or the landscape tab list (MyMove) and move a scrollbar
 * image, and a release ends both drags.
 */
package com.dorradex.wxqzj;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QYHelp {
	int index;
	String[] menu;
	public float FontMoveX;
	
	Image[] img_kuang;
	Image[] img_help;
	String[] str_help;
	Image[] img_helpStr;
	int[][] indexXY;
	
	static Font smallFont = Font.getFont(0,0,Font.SIZE_SMALL);
	static Font bigFont = Font.getFont(0,0,Font.SIZE_SMALL);

	/**
	 * Offset of the current tab's first caption frame in img_helpStr and indexXY, found by summing
	 * the frame counts of the earlier tabs; with menuSize {3,2,4} and index 2 it returns 5.
	 */
	public int getMenuSize(){
		int temp=0;
		for(int i=0;i<index;i++){
			temp+=menuSize[i];
		}
		return temp;
	}
	
	int helpIndex;
	int[] menuSize;
	
	int gap=8;
	int WIDTH, HEIGHT;
	
	
	public int tiaoY;
	public int tiaoY1 = 68;
	public int tiaoY2 = 236;
	
	public int tiaoX = 457;
	
	public int MyMove;
	public int MyTiaoY;
	public int MyTiaoY1;
	public int MyTiaoY2;
		
	public double MyTiaoX;
	
	Image img_tiao;
	
	/**
	 * A failed image load is swallowed and leaves that slot null; the layout coordinates below are
	 * fixed per orientation.
	 */
	public QYHelp(boolean is_heng, int width, int height, String[] menu, Image[] img_help, String[] str_help,Image[] img_helpStr,int[][] indexXY,int[] menuSize,int jg) {
		WIDTH=width;
		HEIGHT=height;
		
		this.is_heng = is_heng;
		this.menu = menu;
		this.img_help = img_help;
		this.str_help = str_help;
		this.img_helpStr = img_helpStr;
		this.indexXY = indexXY;
		this.menuSize = menuSize;
		this.timeJG=jg;
		img_kuang = new Image[3];
		for(int i=0;i<img_kuang.length;i++){
			try {
				if(is_heng){
					img_kuang[i] = Image.createImage("/kuang" + i + ".png");
				}else{
					img_kuang[i] = Image.createImage("/kuang" + i + "_shu.png");
				}
				img_tiao = Image.createImage("/tiao.png");
			} catch (Exception e) {
			}
		}
		
		if(is_heng){
			fontLength = 12;
			tempX = 13;
			tempY = 60;				
			imgX = 124;
			imgY = 51;
			//进度条开始与点结束位置
			tiaoX = 457;
			tiaoY1 = 68;
			tiaoY2 = 236;
			
			MyTiaoX  = 105.5;
			MyTiaoY = 68;
			MyTiaoY1 = 68;
			MyTiaoY2 = 236;
		}else{
			// The minus binds before the shift, so the row is centred: with WIDTH 240, three
			// 40-pixel tabs and gap 8, (240-120-16)>>1 = 52.
			tempX = WIDTH-img_kuang[1].getWidth() * menu.length - gap*(menu.length -1) >> 1 ;
			tempY = 13;
			imgX = 45;
			imgY = 124;
			fontLength = 19;
			tiaoX = 261;
			tiaoY1 = 148;
			tiaoY2 = 416;
		}
	}
	
	/**
	 * Frames between caption advances; it must be nonzero because draw code takes add % timeJG.
	 */
	int timeJG;
	
	
	public void drawHelp(Graphics g){
		if(is_heng){
			drawHelpHeng(g);
		}else{
			drawHelpShu(g);
		}	
	}
	
	
	/**
	 * Frame counter for the caption animation, reset to 0 whenever a new tab is picked.
	 */
	int add;
	
	
	public void drawHelpShu(Graphics g){
		
		g.drawImage(img_kuang[0], 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setFont(bigFont);
		g.setColor(0xffffffff);
		for (int i = 0; i < menu.length; i++) {
			if (index == i) {
				g.drawImage(img_kuang[2], tempX + (img_kuang[1].getWidth() + gap) * i,
						tempY, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(img_kuang[1], tempX + (img_kuang[1].getWidth() + gap) * i,
						tempY, Graphics.LEFT | Graphics.TOP);
			}
			// Portrait labels are drawn one character per line, stacked downward inside the tab.
			for (int j = 0; j < menu[i].length(); j++) {
				g.drawString("" + menu[i].charAt(j), tempX + 6 + (img_kuang[1].getWidth() + gap) * i,
						tempY + 4 + bigFont.getHeight() * j, Graphics.LEFT
								| Graphics.TOP);
			}
		}
		
		// Picture tabs come first; any index at or beyond img_help.length is a text tab.
		if(index<img_help.length){
			g.drawImage(img_help[index],imgX,imgY,Graphics.LEFT|Graphics.TOP);
			g.drawImage(img_helpStr[helpIndex+getMenuSize()],imgX+indexXY[helpIndex+getMenuSize()][0],imgY+indexXY[helpIndex+getMenuSize()][1],Graphics.LEFT|Graphics.TOP);
			add++;
			// With timeJG 10 and menuSize[index] 3, frames 10, 20 and 30 move helpIndex to 1, 2,
			// then back to 0.
			if(add % timeJG==0){
				helpIndex++;
				if(helpIndex>menuSize[index]-1){
					helpIndex=0;
				}	
			}
				
		}else{
			g.setFont(smallFont);
			drawAbout(g, imgX + 4, imgY + 5, fontLength, lst_string);
			// The scrollbar shows only when there are more wrapped lines than the fontLength
			// visible rows.
			if(lst_string.length>fontLength){
				g.drawImage(img_tiao, tiaoX , tiaoY, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
	
	/**
	 * Counts characters by walking the string backward, so the result equals str.length(), or 0
	 * for null.
	 */
	public int getlen(String str) {
		int len = 0;
		if (str != null && str.length() >= 0) {
			int i = str.length() - 1;// 获取String内容长短
			while (i >= 0) {// 如果不为空则把内容分解为字符
				str.charAt(i);
				i--;
				len++;
			}
		}
		return len;
	}
		
	public void drawHelpHeng(Graphics g){
		g.drawImage(img_kuang[0], 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setFont(bigFont);
		g.setColor(0xffffffff);
		for (int i = 0; i < menu.length; i++) {
			if (index == i) {
				g.drawImage(img_kuang[2], tempX,
						tempY + (img_kuang[1].getHeight() + gap) * i + MyMove, Graphics.LEFT | Graphics.TOP);
				System.out.println("多余的长度："+(bigFont.stringWidth(menu[index])-img_kuang[2].getWidth()));
				System.out.println("英文长度:"+bigFont.stringWidth(menu[index]));
				System.out.println("图片长度："+img_kuang[2].getWidth());
				// When the flag is set, the selected label scrolls sideways 0.5 pixel per frame
				// while its overflow past the tab image is larger than FontMoveX, then snaps back
				// to 0, all clipped to the tab less 2 pixels per side.
				if(DeviceUtils.IsEnglishOrChinese){
					if((bigFont.stringWidth(menu[index])-img_kuang[2].getWidth())>FontMoveX){
						FontMoveX+=0.5;
					}else{
						FontMoveX=0;
					}
					g.setClip(tempX+2, tempY + (img_kuang[1].getHeight() + gap) * i + MyMove, img_kuang[2].getWidth()-4, img_kuang[2].getHeight());				
				}
				
				g.drawString(menu[i],
						tempX+4-(int)FontMoveX,
						tempY + (img_kuang[1].getHeight() + gap) * i+4 + MyMove, Graphics.LEFT
								| Graphics.TOP);
				if(DeviceUtils.IsEnglishOrChinese){
					g.setClipOver();
				}	
			} else {
				g.drawImage(img_kuang[1], tempX, tempY
						+ (img_kuang[1].getHeight() + gap) * i + MyMove, Graphics.LEFT | Graphics.TOP);		
				if(DeviceUtils.IsEnglishOrChinese){
					g.setClip(tempX+2, tempY + (img_kuang[1].getHeight() + gap) * i + MyMove, img_kuang[2].getWidth()-4, img_kuang[2].getHeight());				
				}
				g.drawString(menu[i], tempX+4,
						tempY + (img_kuang[1].getHeight() + gap) * i+4 + MyMove, Graphics.LEFT
								| Graphics.TOP);
				if(DeviceUtils.IsEnglishOrChinese){
					g.setClipOver();
				}		
			
			}	
			// The list scrollbar is drawn only when there are more than six tabs.
			if(menu.length>6){
				g.drawImage(img_tiao, (int)MyTiaoX,MyTiaoY,Graphics.LEFT | Graphics.TOP);
			}
		}
		
		
		//绘制说明
		if(index<img_help.length){
			g.drawImage(img_help[index],imgX,imgY,Graphics.LEFT|Graphics.TOP);
			// On tab 1 a helpIndex of 0 is bumped to 1 before drawing, so that tab's first caption
			// frame is never shown.
			if(index==1 && helpIndex ==0){
				helpIndex=1;
			}
			g.drawImage(img_helpStr[helpIndex+getMenuSize()],imgX+indexXY[helpIndex+getMenuSize()][0],imgY+indexXY[helpIndex+getMenuSize()][1],Graphics.LEFT|Graphics.TOP);
			add++;
			if(add % timeJG==0){
				helpIndex++;
				if(helpIndex>menuSize[index]-1){
					helpIndex=0;
				}	
			}
				
		}else{
			g.setFont(smallFont);
			drawAbout(g, imgX + 4, imgY + 5, fontLength, lst_string);
			if(lst_string.length>fontLength){
				g.drawImage(img_tiao, tiaoX , tiaoY, Graphics.LEFT | Graphics.TOP);
			}
		}	
	}
	
	int tempX = 13;
	int tempY = 54;
	String[] lst_string;
	int smsMove1;
	int smsMove2;
	boolean tempB;
	
	public void pointerPressed(int x,int y){
		// A list drag can start only in landscape with more than six tabs, pressed inside the
		// 230-pixel-high tab column; the start y and offset are saved for pointerDragged.
		if(is_heng && menu.length>6 && getPointer(x,y,tempX,tempY,img_kuang[1].getWidth(),230)){
			is_menumove = true;
			MyOldY = y;
			MyMove1 = MyMove;
		}
		for(int i=0;i<menu.length;i++){
			if(is_heng){
				if(getPointer(x,y,tempX,tempY+(img_kuang[1].getHeight()+gap)*i+MyMove,img_kuang[1].getWidth(),img_kuang[1].getHeight())){
					if(i!=index){
						// Text tabs index str_help from 0, so tab img_help.length uses
						// str_help[0]; the text is wrapped again each time its tab is chosen.
						if(i>=img_help.length){
							lst_string = parseTxt(str_help[i - img_help.length], 325 ,smallFont ,
									'\n');
							tiaoY = tiaoY1;		
						}
						add = 0 ;
						helpIndex = 0;
						index=i;
					}
					// A hit on any tab returns here, so that press cannot also start a text drag.
					return;
				}
			}else{
				if(getPointer(x,y,tempX+(img_kuang[1].getWidth()+gap)*i,tempY,img_kuang[1].getWidth(),img_kuang[1].getHeight())){
					if(i!=index){
						if(i>=img_help.length){
							if(is_heng){

								lst_string = parseTxt(str_help[i - img_help.length], 325 ,smallFont ,
										'\n');	
							}else{
								lst_string = parseTxt(str_help[i - img_help.length], 210 ,smallFont ,
										'\n');
							}
							tiaoY = tiaoY1;

							
						}
						add = 0 ;
						helpIndex = 0;
						index=i;
					}
					return;
				}
			}
		}
		
		// A text drag needs overflowing text and a press inside the bounds of the first help
		// picture.
		if(lst_string!=null && lst_string.length>fontLength){
			if(lst_string!=null && getPointer(x,y,imgX ,imgY, img_help[0].getWidth(),img_help[0].getHeight())){
				is_pointer = true;
				oldY = y;
				smsMove2 = smsMove1;
			} 
		}
	}
	
	
	
	int oldY;
	boolean is_pointer;
	boolean is_heng;

	public void  pointerDragged(int x,int y){
		if(is_pointer){
			// The offset is clamped to between minus the overflow height and 0; with 20 lines,
			// fontLength 12 and a 20-pixel font the floor is -160.
			smsMove1 = smsMove2 - (oldY-y);
			if(smsMove1>0){
				smsMove1 = 0 ;
			}else if(-smsMove1 > (lst_string.length - fontLength) * smallFont.getHeight()){
				smsMove1 =- (lst_string.length - fontLength) * smallFont.getHeight();
				tempB  = true;
			}
			float temp = (lst_string.length - fontLength) * smallFont.getHeight() ;
			// The division is in float because temp is float; at smsMove1 -80 with a 68 to 236
			// track, tiaoY = 68 + 168/160*80 = 152.
			tiaoY = tiaoY1 + (int)((tiaoY2 - tiaoY1)/temp*Math.abs(smsMove1));
			// When clamped at the bottom, the thumb is pinned exactly to tiaoY2 rather than to the
			// rounded value.
			if(tempB){
				tiaoY = tiaoY2;
			}
			tempB = false;
		}
		if(is_menumove){
			// Mirrors the text scroll, with list height (tab height + gap) times tab count minus
			// the 230-pixel view as the limit.
			MyMove = MyMove1-(MyOldY-y);
			if(MyMove>0){ //开始时的移动
				MyMove=0;
			}else if(-MyMove>(img_kuang[1].getHeight() + gap) * menu.length-230){	
				MyMove = -((img_kuang[1].getHeight() + gap) * menu.length -230 );
				System.out.println("MyMove ==" + MyMove);
				MytempB = true;
			}
			float Mytemp = (img_kuang[1].getHeight() + gap) * menu.length - 230 ;
			MyTiaoY = (int)(MyTiaoY1 + (MyTiaoY2 - MyTiaoY1)/Mytemp * (Math.abs(MyMove) ));
			if(MytempB){
				MyTiaoY = MyTiaoY2;
			}
			MytempB = false;
		}

		
	}
	
	int MyOldY;
	boolean is_menumove;
	boolean MytempB;
	int MyMove1;
	
	public void  pointerReleased(int x,int y){
		is_pointer = false;
		is_menumove = false;
	}

//************************************************************************
	int fontLength = 12;
	int imgX = 124;
	int imgY = 45;
	
	
	
	public void drawAbout(Graphics g, int x, int y, int length, String[] str){
		// The clip height is length rows, so only fontLength lines show, each moved by smsMove1.
		g.setClip(x, y, WIDTH, smallFont.getHeight() * length);
		for (int i = 0; i < str.length; i++) {
			g.drawString(str[i], x, smallFont.getHeight() * i + y + smsMove1 ,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClipOver();
	}
	public boolean getPointer(int x, int y, int x2, int y2, int w2,
			int h2) {
		// Edges are inclusive, so a width of w accepts w+1 pixel columns.
		return x >= x2 && x <= (x2 + w2) && y >= y2 && y <= (y2 + h2);
	}
	
	/**
	 * Wrapping resets both scroll offsets; a line breaks at newLine or before the character that
	 * would push its width past width.
	 */
	private String[] parseTxt(String text, int width, Font font, char newLine) {    
		smsMove1 = 0;
		smsMove2 = 0;
		Vector vector = new Vector();
		int offset = 0;
		int maxLength = text.length();
		while (offset < maxLength) {
			// A newLine at the start of a segment yields an empty line, so a blank line in the
			// text is kept.
			if (text.charAt(offset) == newLine) {
				vector.addElement("");
				offset++;
			} else {
				boolean endFlag = false;
				// The loop starts at i = 1, so each line takes at least one character, even when
				// that character alone is wider than width.
				for (int i = 1; (offset + i) < maxLength; i++) {
					if (text.charAt(offset + i) == newLine) {
						vector.addElement(text.substring(offset, offset + i));
						offset += i + 1;
						endFlag = true;
						break;
					}
					if (font.charsWidth(text.toCharArray(), offset, i + 1) > width) {
						vector.addElement(text.substring(offset, offset + i ));
						offset += i ;
						endFlag = true;
						break;
					}
				}
				
				// When no break is found, the rest of the text becomes the last line; a text
				// ending in newLine adds no empty trailing line, and empty text gives an empty
				// array.
				if (!endFlag) {
					vector.addElement(text.substring(offset));
					break;
				}
			}
		}
		
		int size = vector.size();
		String[] txt = new String[size];
		for (int i = 0; i < size; i++) {
			txt[i] = (String)vector.elementAt(i);
		}
		return txt;
	}

}
