/*
 * Until stop is set, the frame draws a title, a percentage readout and a small wandering sprite
 * instead of its normal content. animate runs a blocking loop that moves the sprite three pixels
 * per axis toward a random destination, flips between two frames, repaints and sleeps. paint clips
 * to the sprite's area before letting the frame draw itself. A toolkit-wide mouse-motion listener
 * is registered in the constructor and removed when the loop ends, after which paint falls back to
 * plain frame painting.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Random;

import javax.swing.JFrame;

//===================================================================


public class CanciJFrame extends JFrame
{

Toolkit                 toolkit;
public Image[]                 img;
/**
 * canciNr picks a direction pair in img (0, 2, 4 or 6), and toggle adds 0 or 1 to choose the frame
 * within that pair.
 */
int                     canciNr, toggle = 0;
int                     canciX, canciY;
int                     deltaX,    deltaY;
int                     destX,  destY;
Random                  random = new Random();
ActivityWatchdogListener listener;
boolean                 stop;
int                     maxCounter = 200;
int                     counter;
Image                   dbImage;
Graphics                dbGraphics;
Image                   bgImage;
Graphics                bgGraphics;
int                     delaytime = 150;

//-------------------------------------------------------
public CanciJFrame()
   {
   super();
   counter = maxCounter;
   toolkit = getToolkit();

   // -- register watchdog listener --
   listener = new ActivityWatchdogListener(this);
   toolkit.addAWTEventListener(listener, AWTEvent.MOUSE_MOTION_EVENT_MASK);

   img = new Image[8];
   // Each image is stored at index i*2+j from its file suffix ij, so krebs00 and krebs01 land at 0
   // and 1, and krebs30 and krebs31 land at 6 and 7.
   for (int i = 0; i <= 3; i++)
      for (int j = 0; j <= 1; j++)
         {
         img[i * 2 + j] = toolkit.createImage("images/canci/krebs" + i + "" + j + ".gif");
         }
   canciNr = 0;
   // The first pick becomes the start position and the second becomes the first target. While the
   // frame is still smaller than 70 pixels, both fall in the 0 to 9 range.
   pickDestination();
   canciX = destX;
   canciY = destY;
   pickDestination();  
   }
//-------------------------------------------------------
public void update(Graphics g)
   {
   paint(g);
   }
//-------------------------------------------------------
public void paint(Graphics g)
   {
   // Once stopped, only the normal frame painting runs.
   if (stop) 
      {
      super.paint(g);
      return;
      }

   // -- draw the title --
   g.setFont(new Font("Serif", Font.BOLD, 36)); 
   g.setColor(new Color(0, 0, 0));
   // The text is drawn twice, black and then white two pixels up and left, which gives the title a
   // shadow.
   g.drawString("PIEdit", 20, 70); 
   g.setColor(new Color(255, 255, 255)); 
   g.drawString("PIEdit", 18, 68); 

   // -- process and show the counter --
   int x = 10, y = 400;
   g.setColor(Color.white);
   g.fillRect(x, y - 20, 64, 25);
   g.setFont(new Font("Serif", 0, 12));   
   g.setColor(Color.red);   
   g.drawString("Move mouse to enter...",x,y-27);   
   g.setColor(Color.black);
   g.drawRect(x, y - 20, 64, 25);
   g.setFont(new Font("Monospaced", Font.BOLD, 20));
   g.setColor(new Color(0, 0, 0));
   // With maxCounter 200 the divisor is 2, so counter 200 gives 0%, 100 gives 50% and 0 gives
   // 100%. The loop below left-pads the text to four characters, so "5%" becomes "  5%".
   int per = 100 - counter / (maxCounter / 100);
   String percentText = per + "%";
   while (percentText.length() < 4) percentText = " " + percentText;
   g.drawString(percentText, x + 5, y);

   // -- start drawing the canci --
   g.setClip(canciX - 5, canciY - 5, 70, 70);
   // The clip set just above limits the frame's own repaint and the sprite drawing to a 70x70 box
   // around the sprite.
   super.paint(g);
   g.drawImage(img[canciNr + toggle], canciX, canciY, this);
   }
//-------------------------------------------------------
public void animate()
   {
   while (!stop)
      {
      deltaX = destX - canciX;
      // Each axis moves by exactly 3 pixels or not at all. A gap under 3 counts as reached, so a
      // gap of 2 leaves that axis still.
      if (Math.abs(deltaX) < 3) deltaX = 0;
      if (deltaX < 0) deltaX = -3;
      if (deltaX > 0) deltaX = +3;
      deltaY = destY - canciY;
      if (Math.abs(deltaY) < 3) deltaY = 0;
      if (deltaY < 0) deltaY = -3;
      if (deltaY > 0) deltaY = +3;
      canciX = canciX + deltaX;
      canciY = canciY + deltaY;

      // -- choose the image set for the current direction --
      if (deltaY > 0) canciNr = 4;
      if (deltaY < 0) canciNr = 6;
      // The horizontal checks come last, so diagonal movement shows the left or right images.
      if (deltaX > 0) canciNr = 0;
      if (deltaX < 0) canciNr = 2;

      // Because steps are 3 and gaps under 3 are left alone, each axis settles within 2 pixels of
      // the target. This 5-pixel test therefore always ends up true, and a new destination is
      // picked.
      if (Math.abs(canciX - destX) < 5 && Math.abs(canciY - destY) < 5)
         {
         pickDestination();
         }
      if (toggle == 0) toggle = 1; else toggle = 0;

      repaint();
      try
         {
         Thread.sleep(delaytime);
         } catch (InterruptedException ie)
         {
         }
      }
   // Leaving the loop unregisters the listener and repaints once, so paint switches to normal
   // drawing.
   stop = true;
   toolkit.removeAWTEventListener(listener);
   repaint();
   }
//-------------------------------------------------------
private void pickDestination()
   {
   Rectangle r1 = this.getBounds();
   // Destinations lie in [0, width-60) by [0, height-60), leaving a 60-pixel strip at the right
   // and bottom. For example, a 780x450 frame gives 0..719 and 0..389. A dimension below 70 clamps
   // its range to 10.
   int sx = r1.width - 60;
   if (sx < 10) sx = 10;
   int sy = r1.height - 60;
   if (sy < 10) sy = 10;
   destX = random.nextInt(sx);
   destY = random.nextInt(sy);
   }
//-------------------------------------------------------
}
