/*
 * Repeats a held key on a background thread by calling RadioCanvas.pressKey with a growing count,
 * at a delay that shrinks while the key stays held. init keeps one shared instance and stops the
 * previous one; setKey arms it, releaseKey or release disarms it, and easyRelease turns off the
 * presses for every instance.
 */
package radio.gui;

public class RepeatThread extends Thread {
    private boolean stop=false;
    private int key=-1;
    private int interval=1000;
    private int ctr=0;

    private static RepeatThread rt=null;
    private static boolean easyRelease=false;

    public static RepeatThread init() {
        if(rt!=null) rt.stop();
        rt=new RepeatThread();
        return rt;
    }

    public void run() {
        while(!stop) {
            synchronized(Thread.currentThread()) {
                try {
                    wait(interval);
                } catch (InterruptedException e) {
                    stop=true;
                }
            }
            if(key!=-1) {
                if(!easyRelease) RadioCanvas.pressKey(key,ctr);
                // repeat faster the longer the key is held
                if(ctr==1) {
                    interval=500;
                }
                if(ctr==3) {
                    interval=100;
                }
                ctr++;
            }
        }
    }

    public boolean setKey(int newKey) {
        if(key!=newKey) {
            key=newKey;
            interval=1000;
            ctr=0;
            return true;
        } else {
            return false;
        }
    }

    public void releaseKey(int releasedKey) {
        key = -1;
        interval = 1000;
    }

    public void stop() {
        this.stop=true;
    }

    public static void release() {
        rt.releaseKey(0);
    }

    public static void easyRelease() {
        easyRelease=true;
    }
}
