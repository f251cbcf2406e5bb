/*
 * Runs the radio app's lifecycle and provides static helpers that the GUI classes call to switch
 * screens, repaint, show errors, exit and pass URLs to the platform. startApp stores the instance
 * and the Display in static fields and loads resources. On the first start only, it initializes
 * the hardware, the channel list and the channel form. It then builds the single RadioCanvas and a
 * Timer that repaints it every 30 seconds. The static helpers use those static fields, so they
 * depend on startApp having run first.
 */
package radio;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import radio.gui.ChannelForm;
import radio.gui.DynamicTask;
import radio.gui.GuiResource;
import radio.gui.RadioCanvas;
import radio.gui.WaitThread;
import radio.hardware.RadioChannels;
import radio.hardware.RadioHardware;

public class RadioMidlet extends MIDlet{
    //клавиши
    public static final int NONE = 0 ;
    public static final int OK = 1 ;
    public static final int PHOTO = 2 ;
    public static final int PHONE = 4 ;
    public static final int MENU = 5 ;
    public static final int ZOOM = 6 ;
    public static final int PLAY = 7 ;
    public static final int PAUSE = 8 ;
    public static final int CALC = 9 ;
    
    
    private static RadioMidlet radioMidlet = null ;
    //Display.getDisplay(Midlet) -получ. экран связ. с анл. Midlet
    private static Display display = null ;
    private static RadioCanvas rc = null ;
    
    private Timer timer ;
    private boolean paused = false;
    private boolean inited = false ;
    
    protected void startApp() throws MIDletStateChangeException{
        radioMidlet = this ;
        
        if (display == null) {
            display = Display.getDisplay(this) ;
        }
        
        GuiResource.initResource();
        
        // inited limits hardware and channel setup to the first start, so a later startApp call
        // skips it. Failures in either block are swallowed and startup carries on.
        if(inited == false) {
            try{
                RadioHardware.init();
            }catch(Exception e){
            }
            try{
                RadioChannels.init();
                ChannelForm.init();
            }catch(Exception e){
            }
        }
        
        try{
            // rc is static, so the canvas and the timer are created only once and later starts
            // keep the existing screen. The task first runs after 30 seconds and then repeats
            // every 30 seconds.
            if (rc == null){
                rc = new RadioCanvas() ;
                display.setCurrent(rc) ;
                timer = new Timer() ;
                
                DynamicTask task = new DynamicTask() ;
                timer.scheduleAtFixedRate(task, DynamicTask.MAX_TARDINESS, DynamicTask.MAX_TARDINESS);
            }
        }catch(Exception e){
        }
        
        inited = true ;
    }
    
    
    protected void pauseApp(){
        paused = true ;
    }
    
    /**
     * Channels are saved before the hardware is closed, and cancelling the timer stops the
     * periodic repaint.
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException{
        RadioChannels.save();
        RadioHardware.close();
        if (timer != null) timer.cancel();
    }
    
    public static void redraw(){
        rc.repaint();
    }
    
    public static void resetDisplay(){
        setDisplayable(rc) ;
    }
    
    public static void setDisplayable(Displayable d){
        display.setCurrent(d) ;
    }
    
    public static void wait(int period) throws InterruptedException{
        WaitThread waiter = new WaitThread() ;
        waiter.waitFor(period) ;
    }
    
    /**
     * The Alert shows the exception's message followed by its toString text. The call then blocks
     * through wait(1000), and any exception from that wait is ignored.
     */
    public static void error(Exception e){
        display.setCurrent(new Alert("Error",e.getMessage() + '\r' + e.toString(),null,AlertType.ERROR));
        try{
            wait(1000) ;
        }catch(Exception ex){
            
        }
    }
    
    /**
     * Calls destroyApp(true) itself before notifyDestroyed, so channels are saved and the hardware
     * is closed on exit. Any exception is swallowed.
     */
    public static void exit(){
        try{
            radioMidlet.destroyApp(true);
            radioMidlet.notifyDestroyed();
        }catch(Exception e){
        }
    }
    
    /**
     * Hands the URL string to platformRequest; a failure is only printed.
     */
    public static void exec(String s){
        try{
            radioMidlet.platformRequest(s);
        }catch(Exception e){
            e.printStackTrace() ;
        }
    }
}
