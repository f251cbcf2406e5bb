package radio.gui;

public class WaitThread {
    /**
     * Pauses the caller for up to interval milliseconds.
     */
    public void waitFor(int interval) throws InterruptedException {
        synchronized(Thread.currentThread()) {
            wait(interval);
        }
    }
}
