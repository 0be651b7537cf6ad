/*
 * Counts down the frame's counter once for every AWT event this listener receives, and sets the
 * frame's stop flag once the counter drops below zero.
 */
import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

//##################################################################

class ActivityWatchdogListener 
implements AWTEventListener {
CanciJFrame frame;

public ActivityWatchdogListener(CanciJFrame frame) {
  this.frame = frame;
}

//------------------------------------------------------------------

public void eventDispatched(AWTEvent e) {
  frame.counter--;
  if (frame.counter < 0) {
    frame.stop = true;
  }
}
}
