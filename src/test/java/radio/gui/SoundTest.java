/*
 * Checks sound and tuning through the keys: mute by joystick press or '*', volume steps clamped to
 * 0–100, seeking with long joystick presses, the alert for unmapped keys and RadioMidlet.error.
 * The level is read straight from RadioHardware's private VolumeControl, which RadioPlayer
 * implements. Stations 91.2, 100.5 and 104.7 are put on air so that seek has targets. Each test
 * starts from the canvas via resetDisplay, but the level carries over between tests.
 */
package radio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.siemens.mp.media.TunerControl;
import com.siemens.mp.resource.Resource;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import radio.Phone;
import radio.RadioMidlet;
import radio.hardware.RadioHardware;

public class SoundTest {
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("radio.stations", "91.2,100.5,104.7");
        Phone.start();
    }

    @Before
    public void showTheCanvas() {
        RadioMidlet.resetDisplay();
    }

    private static int level() throws Exception {
        return ((VolumeControl) Phone.field(RadioHardware.class, "volume")).getLevel();
    }

    /**
     * The first press must mute: level 0, centre icon 7 painted and the host repainting. The
     * second press must restore the earlier level and icon 8.
     */
    private static void assertMuteToggles(int key) throws Exception {
        int level = level();
        int repaints = Phone.repaints;
        Phone.press(key);
        assertEquals(0, level());
        assertEquals(Resource.getCenterKeyIcon(7), Screen.paint().icon);
        assertTrue("the icon is redrawn", Phone.repaints > repaints);
        Phone.press(key);
        assertEquals(level, level());
        assertEquals(Resource.getCenterKeyIcon(8), Screen.paint().icon);
    }

    @Test
    public void muteWithJoystickPressOrStar() throws Exception {
        // Another test can leave the level at 0, where muting would change nothing; one step up
        // makes it non-zero.
        Phone.press(KeyMapper.VOLUME_UP);
        assertMuteToggles(KeyMapper.JOYSTICK_PRESS);
        assertMuteToggles('*');

        int level = level();
        // Volume down while muted still counts: unmuting restores the saved level less 5, not the
        // old level.
        Phone.press(KeyMapper.JOYSTICK_PRESS);
        Phone.press(KeyMapper.VOLUME_DOWN);
        assertEquals(0, level());
        Phone.press(KeyMapper.JOYSTICK_PRESS);
        assertEquals(level - 5, level());
    }

    @Test
    public void volumeKeysStepByFiveWithinZeroToHundred() throws Exception {
        // Stepping down first keeps the level below 100, so the next up step can add the full 5.
        // 21 steps of 5 make 105, which reaches either end from any start and shows the clamp.
        Phone.press(KeyMapper.VOLUME_DOWN);
        int level = level();
        Phone.press(KeyMapper.VOLUME_UP);
        assertEquals(level + 5, level());
        for (int i = 0; i < 21; i++) {
            Phone.press(KeyMapper.VOLUME_UP);
        }
        assertEquals(100, level());
        for (int i = 0; i < 21; i++) {
            Phone.press(KeyMapper.VOLUME_DOWN);
        }
        assertEquals(0, level());
    }

    @Test
    public void holdingTheJoystickSeeksTheNextStationAcrossTheBandsEnd() throws Exception {
        TunerControl tuner = (TunerControl) Phone.field(RadioHardware.class, "tuner");
        RadioHardware.setCurrent_freq(1000);
        // Seeking up from 100.0 finds 100.5 and tunes it in Hz. Two more seeks go to 104.7, then
        // past 108.0 wrap to the lowest station 91.2. Seeking down from 91.2 finds nothing below
        // and wraps to the highest, 104.7.
        Phone.hold(KeyMapper.JOYSTICK_RIGHT);
        assertEquals("100.5", RadioHardware.getFrequency());
        assertEquals(100500000, tuner.getFrequency());
        Phone.hold(KeyMapper.JOYSTICK_RIGHT);
        Phone.hold(KeyMapper.JOYSTICK_RIGHT);
        assertEquals("91.2", RadioHardware.getFrequency());
        Phone.hold(KeyMapper.JOYSTICK_LEFT);
        assertEquals("104.7", RadioHardware.getFrequency());
        assertEquals(104700000, tuner.getFrequency());
    }

    @Test
    public void otherKeysShowTheirCodeAndErrorsHoldTheirAlert() throws Exception {
        Phone.press('#');
        assertTrue(Phone.current() instanceof RadioCanvas);
        // A key without an action shows an Alert titled with its key code, here "-11".
        Phone.press(KeyMapper.GREEN_BUTTON);
        assertEquals("-11", ((Alert) Phone.current()).getTitle());

        long start = System.currentTimeMillis();
        RadioMidlet.error(new Exception("no tuner"));
        // 900 ms rather than 1000 leaves room for timer granularity.
        assertTrue("error() holds its alert for a second", System.currentTimeMillis() - start >= 900);
        assertEquals("Error", ((Alert) Phone.current()).getTitle());
    }
}
