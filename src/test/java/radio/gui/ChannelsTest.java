/*
 * Drives the channel list through the emulated phone's keys and checks it: saving with number
 * checks, editing, deleting one or all, browsing with the joystick and dialling a two-digit
 * number. All tests share one started MIDlet, so the @Before step resets the display, closes any
 * menu and empties the list. Each test then seeds channels with Phone.save, tunes with
 * Phone.tuneTo and opens menu items with Phone.choose. Results are read back from RadioChannels,
 * from RadioHardware's displayed frequency and from the strings that Screen records while it
 * repaints the canvas.
 */
package radio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import radio.Phone;
import radio.RadioMidlet;
import radio.hardware.RadioChannels;
import radio.hardware.RadioHardware;

public class ChannelsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void noChannels() throws Exception {
        RadioMidlet.resetDisplay();
        // SOFT_RIGHT closes a menu that an earlier test may have left open, so each test starts on
        // the bare canvas.
        Phone.press(KeyMapper.SOFT_RIGHT);
        RadioChannels.clear();
    }

    /** Types into the channel form that the menu opened and gives "Сохранить". */
    private static Displayable submit(String name, String number) throws Exception {
        // The form is shown again on every call because after a refused number the current screen
        // is the error Alert, and the next submit must type into the form.
        RadioMidlet.setDisplayable(ChannelForm.cf);
        ((TextField) ChannelForm.cf.get(0)).setString(name);
        ((TextField) ChannelForm.cf.get(1)).setString(number);
        // Phone.current() waits for the event thread, so the screen returned is what saving left
        // behind: an Alert titled "Ошибка" or the RadioCanvas.
        Phone.command("Сохранить");
        return Phone.current();
    }

    private static boolean shows(String text) throws Exception {
        // Screen.paint() casts the current screen to RadioCanvas, so this is only valid while the
        // canvas is shown.
        return Screen.paint().strings.contains(text);
    }

    @Test
    public void saveRefusesAMissingOrTakenNumberAndCancelSavesNothing() throws Exception {
        // Number 3 is taken at 95.0, so a later "3" must be refused. 100.1 (1001, in tenths of
        // MHz) has no channel, so menu item 0 opens the empty add form.
        Phone.save(3, 950, "Занят");
        Phone.tuneTo(1001);
        Phone.choose(0);
        assertEquals("Добавление канала", ChannelForm.cf.getTitle());
        // The refused inputs are an empty number, a negative one and an already taken one.
        assertEquals("Ошибка", ((Alert) submit("Маяк", "")).getTitle());
        assertEquals("Ошибка", ((Alert) submit("Маяк", "-5")).getTitle());
        assertEquals("Ошибка", ((Alert) submit("Маяк", "3")).getTitle());
        RadioMidlet.setDisplayable(ChannelForm.cf);
        Phone.command("Отмена");
        // Cancelling returns to the canvas, and the assertNull below shows that nothing was stored
        // for 100.1.
        assertTrue(Phone.current() instanceof RadioCanvas);
        assertNull(RadioChannels.getChannelByFreq(1001));

        assertTrue(submit("Маяк", "7") instanceof RadioCanvas);
        Phone.press(KeyMapper.SOFT_RIGHT);
        assertTrue(shows("Маяк"));
        assertEquals(1001, RadioChannels.getChannelByIndex(7).frequency);
    }

    @Test
    public void editRenamesTheChannelOnItsOwnNumber() throws Exception {
        Phone.save(5, 1010, "Старое");
        Phone.tuneTo(1010);
        Phone.choose(0);
        assertEquals("5", ((TextField) ChannelForm.cf.get(1)).getString());
        // The number is the channel's own, so saving is taken as an edit and not refused as taken.
        // The vector size of 1 shows the channel was renamed in place rather than added twice.
        assertTrue(submit("Новое", "5") instanceof RadioCanvas);
        assertEquals("Новое", RadioChannels.getChannelByIndex(5).name);
        assertEquals(1, ((Vector) Phone.field(RadioChannels.class, "channels")).size());
    }

    @Test
    public void deleteAndDeleteAllThenANewSaveBrowses() throws Exception {
        Phone.save(1, 1020, "Раз");
        Phone.save(2, 1030, "Два");
        Phone.save(3, 1040, "Три");
        Phone.save(4, 1050, "Четыре");
        // Standing on channel 1 at 102.0, item 1 deletes it. The menu then falls back to the add
        // menu, because no channel matches 102.0 any more.
        Phone.tuneTo(1020);
        Phone.choose(1);
        Phone.press(KeyMapper.SOFT_RIGHT);
        assertNull(RadioChannels.getChannelByIndex(1));
        assertFalse(shows("Раз"));
        Phone.press(KeyMapper.SOFT_LEFT);
        assertEquals("Сохранить канал", Screen.paint().menuItem());
        Phone.press(KeyMapper.SOFT_RIGHT);

        // Two up steps from 102.0 land on channel 4 at 105.0 among the three left.
        Phone.press(KeyMapper.JOYSTICK_UP);
        Phone.press(KeyMapper.JOYSTICK_UP);
        assertTrue(shows("Четыре"));
        Phone.choose(2);
        Phone.press(KeyMapper.SOFT_RIGHT);
        assertFalse(RadioChannels.hasData());
        assertFalse(shows("Четыре"));

        // Saving after "delete all" still works: channel 5 takes 105.0, the frequency the browse
        // left. Tuning away to 106.0 and pressing down must then browse back to that only channel.
        Phone.choose(0);
        submit("Пять", "5");
        Phone.press(KeyMapper.SOFT_RIGHT);
        Phone.tuneTo(1060);
        Phone.press(KeyMapper.JOYSTICK_DOWN);
        assertEquals("105.0", RadioHardware.getFrequency());
        assertTrue(shows("Пять"));
    }

    @Test
    public void joystickUpAndDownBrowseTheChannelsAndWrap() throws Exception {
        Phone.save(1, 900, "Первый");
        Phone.save(2, 910, "Второй");
        Phone.save(3, 920, "Третий");
        // The expected frequencies after each up step. Channel numbers rise through 2 and 3, then
        // wrap from the highest number to channel 1 at 90.0. Down from channel 1 wraps to 3 and
        // then reaches 2.
        String[] up = {"91.0", "92.0", "90.0"};
        for (int i = 0; i < up.length; i++) {
            Phone.press(KeyMapper.JOYSTICK_UP);
            assertEquals(up[i], RadioHardware.getFrequency());
        }
        assertTrue(shows("Первый"));
        Phone.press(KeyMapper.JOYSTICK_DOWN);
        assertEquals("92.0", RadioHardware.getFrequency());
        Phone.press(KeyMapper.JOYSTICK_DOWN);
        assertEquals("91.0", RadioHardware.getFrequency());
    }

    @Test
    public void twoDigitsTuneToTheChannelOnThatNumber() throws Exception {
        Phone.save(7, 1005, "Семь");
        Phone.tuneTo(951);
        // Characters stand for the number keys' codes. "0","7" dials channel 7 and tunes to its
        // 100.5; "4","2" names no channel, so the frequency stays.
        Phone.press('0');
        Phone.press('7');
        assertEquals("100.5", RadioHardware.getFrequency());
        assertTrue(shows("Семь"));
        Phone.press('4');
        Phone.press('2');
        assertEquals("100.5", RadioHardware.getFrequency());
    }
}
