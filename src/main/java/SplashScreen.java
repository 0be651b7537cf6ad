import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Splash screen window that stays in front until it is clicked or its time runs out.
 */
public class SplashScreen extends Thread {
   JWindow window = new JWindow();
   boolean dismissed = false;

   public SplashScreen(String img, String caption) {
      JLabel label = new JLabel(new SplashScreenIcon(img, caption));
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      window.getContentPane().add(label, BorderLayout.CENTER);
      Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension labelDim = label.getPreferredSize();
      int labelWidth = labelDim.width;
      int labelHeight = labelDim.height;
      window.setLocation (scrDim.width/2 - labelWidth/2, 
                          scrDim.height/2 - labelHeight/2);
      window.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) { dismissed = true; }
      });
      window.pack();
      window.show();
   }

   // keeps the window in front for about nine seconds
   public void run() {
      int twirls = 9;
      int twirlDelay = 500;
      for (int i=0; i<twirls*2; i++) {
         try {
            sleep(twirlDelay);
         } catch (InterruptedException ie) {       
         }
         if (dismissed)
            break;
         window.toFront();
      }
      close();
   } // run

   private void close() {
      window.dispose();
   }
}
