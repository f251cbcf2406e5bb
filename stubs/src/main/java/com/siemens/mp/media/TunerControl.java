/*
 * Stand-in for the Siemens phone's tuner API (the phone's own classes are not to be had here):
 * the control that the radio player gives for "TunerControl". Frequencies are in Hz.
 */
package com.siemens.mp.media;

import javax.microedition.media.Control;

public interface TunerControl extends Control {
    int getMinFreq(String modulation);

    int getMaxFreq(String modulation);

    void setFrequency(int freq, String modulation);

    int getFrequency();

    /** Tunes to the nearest station on air beyond startFreq and returns it, or 0 when none is. */
    int seek(int startFreq, String modulation, boolean upwards);

    void setSquelch(boolean squelch);
}
