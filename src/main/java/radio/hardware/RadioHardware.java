package radio.hardware;

import com.siemens.mp.media.TunerControl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import radio.RadioMidlet;

public class RadioHardware {
    /**
     * Tuner value equals stored frequency times 100000, e.g. 875 becomes 87500000.
     */
    public static final int FREQ_DIVIDER=100000;

    /**
     * Stays -1 until init, which getFrequency shows as "--".
     */
    private static int current_freq=-1;
    private static int minfreq=-1;
    private static int maxfreq=-1;
    private static Player player=null;
    private static TunerControl tuner=null;
    private static VolumeControl volume=null;
    public static boolean DEBUG=true;

    private static boolean muted=false;
    /**
     * Level from 0 to 100 that unmuting restores.
     */
    private static int volume_level=50;


    public static void init() {
        // on Siemens devices the real tuner is used, elsewhere fall back to debug values
        int index=System.getProperty("microedition.platform").indexOf("SIE");
        if(index!=-1) DEBUG=false;
        try {
            // The player is created once; a repeated init reuses it but resets current_freq to the
            // band minimum.
            if(player==null) {
                player = Manager.createPlayer("capture://radio");
                player.realize();
                player.prefetch();
            }
            if(player!=null) {
                if(tuner==null) { tuner=(TunerControl) player.getControl("TunerControl"); }
                if(volume==null) { volume=(VolumeControl) player.getControl("VolumeControl"); }
                maxfreq=tuner.getMaxFreq("fm") / FREQ_DIVIDER;
                minfreq=tuner.getMinFreq("fm") / FREQ_DIVIDER;
                current_freq=minfreq;
                initRadio();
            }
        } catch (Exception e) {
            // In debug mode a failed player setup is tolerated with a fixed range. The tuner and
            // volume may stay null, which setFrequency, getCurrent_freq, radioSeek, setVolume and
            // setMute check for.
            if(DEBUG) {
                maxfreq=1080;
                minfreq=875;
                current_freq=minfreq;
            } else RadioMidlet.error(e);
        }
    }

    /**
     * Volume is applied before start so playback begins at the remembered level. Any failure,
     * including a null player or tuner, goes to RadioMidlet.error.
     */
    public static void initRadio() {
        try {
            setVolume(volume_level);
            player.start();
            setSquelch(true);
            setFrequency(minfreq);
        } catch (Exception e) {
            RadioMidlet.error(e);
        }
    }

    /**
     * Applies the value only when not muted and does not store it; volume_level is kept by
     * volumeUp and volumeDown.
     */
    public static void setVolume(int value) {
        if(!muted && volume!=null) volume.setLevel(value);
    }

    /**
     * Muting sets the device level to 0 but keeps volume_level for unmuting.
     */
    public static void setMute(boolean value) {
        muted=value;
        if(!muted) setVolume(volume_level);
        else if(volume!=null) volume.setLevel(0);
    }

    private static void setFrequency(int freq) {
        if(DEBUG) {
            if(tuner!=null) tuner.setFrequency(freq*FREQ_DIVIDER, "fm");
        } else {
            tuner.setFrequency(freq*FREQ_DIVIDER, "fm");
        }
    }

    public static int radioSeek(int startFreq,boolean upwards) {
        // 0 stands for no tuner, which simpleSearch treats as nothing found.
        if(tuner==null) return 0;
        int frq=tuner.seek(startFreq*FREQ_DIVIDER, "fm", upwards);
        return frq/FREQ_DIVIDER;
    }

    public static boolean simpleSearch(boolean upwards) {
        // A result of 0 leaves current_freq unchanged.
        int freq=radioSeek(current_freq,upwards);
        if(freq!=0) {
            current_freq = freq;
            return true;
        } else {
            return false;
        }
    }

    public static boolean searchForward() {
        return simpleSearch(true);
    }
    public static boolean searchBackward() {
        return simpleSearch(false);
    }

    /**
     * Seeks upwards from minfreq and saves each station found without a channel on the lowest
     * free number, named by its frequency. A seek that finds nothing or wraps around ends it.
     */
    public static void autoScan() {
        setCurrent_freq(minfreq);
        int last=-1;
        while(searchForward() && current_freq>last) {
            last=current_freq;
            if(RadioChannels.getChannelByFreq(last)!=null) continue;
            int index=0;
            while(RadioChannels.getChannelByIndex(index)!=null) index++;
            // Slots run from 0 to 99; once all are taken, the scan stops.
            if(index>99) return;
            Channel ca=new Channel();
            ca.index=index;
            ca.frequency=last;
            // Named from current_freq, which equals last here, e.g. 1015 gives "101.5".
            ca.name=getFrequency();
            RadioChannels.addChannel(ca);
        }
    }

    public static void stepForward() {
        // The limits are inclusive. With maxfreq 1080, stepping stops at 1080.
        if(current_freq+1<=maxfreq) setCurrent_freq(++current_freq);
    }

    public static void stepBackward() {
        // The lower limit is likewise inclusive at minfreq.
        if(current_freq-1>=minfreq) setCurrent_freq(--current_freq);
    }

    public static void setSquelch(boolean squelch) {
        tuner.setSquelch(squelch);
    }

    /**
     * Refreshes current_freq from the tuner when one is present; in debug mode without a tuner,
     * the cached value is returned.
     */
    public static int getCurrent_freq() {
        if(DEBUG) {
            if(tuner!=null) current_freq = tuner.getFrequency() / FREQ_DIVIDER;
        } else {
            current_freq = tuner.getFrequency() / FREQ_DIVIDER;
        }
        return current_freq;
    }

    public static void setCurrent_freq(int current_freq) {
        RadioHardware.current_freq = current_freq;
        setFrequency(RadioHardware.current_freq);
    }

    public static String getFrequency() {
        if(current_freq!=-1) {
            // Formats tenths, e.g. 875 gives "87.5".
            return ""+(current_freq/10)+"."+ (current_freq %10);
        } else {
            return "--";
        }
    }

    public static void start() {
        try {
            if(player!=null) player.start();
        } catch (Exception e) {
            RadioMidlet.error(e);
        }
    }

    public static void stop() {
        // Saves the channels and the current frequency before stopping playback.
        try {
            RadioChannels.save();
            if(player!=null) player.stop();
        } catch (Exception e) {
            RadioMidlet.error(e);
        }
    }

    /**
     * Retunes to the band minimum, then tries deallocate and close separately so one failing does
     * not skip the other.
     */
    public static void close() {
        if(tuner!=null) tuner.setFrequency(minfreq*FREQ_DIVIDER, "fm");
        try {
            if(player!=null) player.deallocate();
        } catch (Exception e) {
            RadioMidlet.error(e);
        }
        try {
            if(player!=null) player.close();
        } catch (Exception e) {
            RadioMidlet.error(e);
        }
    }

    public static void showControls() {
        String ht="";
        // Requires the player; each control's toString becomes one line of an info alert.
        Control cc[]=player.getControls();
        for(int i=0;i<cc.length;i++) {
            Control control = cc[i];
            ht+=control.toString()+'\r';
        }
        RadioMidlet.setDisplayable(new Alert(null,ht,null,AlertType.INFO));
    }

    public static void volumeUp() {
        // Steps of 5 from the starting 50 keep the level within 0 to 100.
        if(volume_level<100) volume_level+=5;
        setVolume(volume_level);
    }
    public static void volumeDown() {
        if(volume_level>0) volume_level-=5;
        setVolume(volume_level);
    }
}
