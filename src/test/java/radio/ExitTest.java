package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.siemens.mp.media.TunerControl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import radio.gui.KeyMapper;
import radio.hardware.RadioChannels;
import radio.hardware.RadioHardware;

public class ExitTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void exitSavesChannelsAndFrequencyForTheNextStart() throws Exception {
        Phone.save(12, 1077, "Выход");
        Phone.tuneTo(1066);
        Phone.press(KeyMapper.SOFT_LEFT);
        Phone.press(KeyMapper.JOYSTICK_LEFT);
        // The MIDlet's event thread ends with it: wait for the host to start its launcher.
        Phone.display().keyPressed(KeyMapper.JOYSTICK_PRESS);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof RadioMidlet; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof RadioMidlet);

        // The next start's steps: the radio comes up at the band's start, then the store loads.
        RadioHardware.init();
        RadioChannels.init();
        assertEquals("Выход", RadioChannels.getChannelByIndex(12).name);
        assertEquals("106.6", RadioHardware.getFrequency());
        assertEquals(106600000, ((TunerControl) Phone.field(RadioHardware.class, "tuner")).getFrequency());
    }
}
