/*
 * Timer task that repaints the canvas, skipping any run that starts 30 seconds or more late.
 */
package radio.gui;

import java.util.TimerTask;

import radio.RadioMidlet;

public class DynamicTask extends TimerTask {
    public static final int MAX_TARDINESS = 1000 * 30 ;
    
    public void run() {
        if(System.currentTimeMillis() - scheduledExecutionTime() >= MAX_TARDINESS) {
            return ;
        }
        
        RadioMidlet.redraw() ;
    }
}
