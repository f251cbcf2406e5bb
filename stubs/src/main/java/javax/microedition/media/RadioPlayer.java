/*
 * Stand-in for the phone's FM radio: the player of "capture://radio", which is its own tuner
 * ("TunerControl") and volume control ("VolumeControl"). The tuner works in Hz over the FM band,
 * 87.5 to 108 MHz; the stations on air are the system property radio.stations, a list in MHz
 * such as "91.2,100.5", none by default. Each change of frequency and of level is printed on
 * standard output.
 */
package javax.microedition.media;

import com.siemens.mp.media.TunerControl;

import javax.microedition.media.control.VolumeControl;

import org.microemu.midp.media.BasicPlayer;

class RadioPlayer extends BasicPlayer implements TunerControl, VolumeControl {
    static final String STATIONS = "radio.stations";
    static final int MIN_FREQ = 87500000;
    static final int MAX_FREQ = 108000000;

    private int frequency = MIN_FREQ;
    private int level = 100;
    private boolean muted = false;

    public int getMinFreq(String modulation) {
        return MIN_FREQ;
    }

    public int getMaxFreq(String modulation) {
        return MAX_FREQ;
    }

    public void setFrequency(int freq, String modulation) {
        frequency = freq;
        System.out.println("radio: frequency " + freq / 1000000.0 + " MHz");
    }

    public int getFrequency() {
        return frequency;
    }

    /** Past the band's end the search goes on from the other end. */
    public int seek(int startFreq, String modulation, boolean upwards) {
        int beyond = 0;
        int farthest = 0;
        String[] stations = System.getProperty(STATIONS, "").split(",");
        for (int i = 0; i < stations.length; i++) {
            if (stations[i].trim().length() == 0) {
                continue;
            }
            int station = (int) Math.round(Double.parseDouble(stations[i].trim()) * 1000000);
            if ((upwards ? station > startFreq : station < startFreq)
                    && (beyond == 0 || (station < beyond) == upwards)) {
                beyond = station;
            }
            if (farthest == 0 || (station < farthest) == upwards) {
                farthest = station;
            }
        }
        int found = beyond != 0 ? beyond : farthest;
        if (found != 0) {
            setFrequency(found, modulation);
        }
        return found;
    }

    public void setSquelch(boolean squelch) {
    }

    public int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        System.out.println("radio: level " + level);
        return level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public Control getControl(String controlType) {
        if ("TunerControl".equals(controlType) || "VolumeControl".equals(controlType)) {
            return this;
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public String getContentType() {
        return "audio/x-radio";
    }

    public void close() {
        setState(CLOSED);
    }
}
