/*
 * Blocks the caller for up to interval milliseconds on this object's monitor.
 */
package radio.gui;

public class WaitThread {
    public void waitFor(int interval) throws InterruptedException {
        synchronized(this) {
            wait(interval);
        }
    }
}
