/*
 * Checks the state after start, stepping at the band's edges and the clock header's formatting.
 * The frequency is read both as RadioHardware's text and as the tuner's value in Hz, which is
 * reached through the private field "tuner". Tests run in name order, so the start state is
 * checked before the stepping test moves the frequency.
 */
package radio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.siemens.mp.media.TunerControl;

import java.util.Calendar;

import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import radio.Phone;
import radio.hardware.RadioHardware;

/** By name: the start is checked before the steps move the frequency. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsTheCanvasAndPlaysTheBandsStart() throws Exception {
        assertTrue(Phone.current() instanceof RadioCanvas);
        // RadioPlayer begins at 100 and 87.5 MHz, so 50 shows that the program set the level
        // itself at start.
        assertEquals(87500000, ((TunerControl) Phone.field(RadioHardware.class, "tuner")).getFrequency());
        assertEquals(50, ((VolumeControl) Phone.field(RadioHardware.class, "volume")).getLevel());
        assertEquals("87.5", RadioHardware.getFrequency());
    }

    @Test
    public void stepWithTheJoystickStaysInsideTheBand() throws Exception {
        // Frequencies are in tenths of MHz: 875 is 87.5. One step right goes to 87.6, and two
        // steps left stop at the lower edge, 87.5.
        RadioHardware.setCurrent_freq(875);
        Phone.press(KeyMapper.JOYSTICK_RIGHT);
        assertEquals("87.6", RadioHardware.getFrequency());
        Phone.press(KeyMapper.JOYSTICK_LEFT);
        Phone.press(KeyMapper.JOYSTICK_LEFT);
        assertEquals("87.5", RadioHardware.getFrequency());

        // Two steps right from 107.9 stop at 108.0, and the tuner is also left at 108000000 Hz.
        RadioHardware.setCurrent_freq(1079);
        Phone.press(KeyMapper.JOYSTICK_RIGHT);
        Phone.press(KeyMapper.JOYSTICK_RIGHT);
        assertEquals("108.0", RadioHardware.getFrequency());
        assertEquals(108000000, ((TunerControl) Phone.field(RadioHardware.class, "tuner")).getFrequency());
    }

    @Test
    public void clockHeaderShowsDateAndTwentyFourHourTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence the constant. The expected text is the day and month
        // padded to two digits and the hour on a 24-hour clock.
        calendar.set(2024, Calendar.MARCH, 3, 15, 7);
        assertEquals("03.03.2024", RadioCanvas.getDate(calendar));
        assertEquals("15:07", RadioCanvas.getTime(calendar));
    }
}
