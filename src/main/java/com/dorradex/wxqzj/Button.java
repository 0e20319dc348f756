/*
 * Holds one button image and draws it only while pressed; press and release set the flag whatever
 * the coordinates.
 */
package com.dorradex.wxqzj;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Button
{

    boolean isPressed;
    Image img_Button;

    public Button(String fileName)
    {
        try
        {
            // A failed load is swallowed and leaves img_Button null.
            img_Button = Image.createImage("/" + fileName);
        } catch (Exception exception)
        {
        }
    }

    public void DrawButton(Graphics g, int x, int y)
    {
        if (!isPressed)
        {
            return;
        } else
        {
            g.drawImage(img_Button, x, y, 0);
            return;
        }
    }

    public void PointPressed(int x, int y)
    {
        isPressed = true;
      
        return;
    }

    public void PointReleased(int x, int y)
    {
        isPressed = false;
      
        return;
    }

    public void run()
    {
    }
}
