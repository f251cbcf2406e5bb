/*
 * Checks the menu on the left soft key: its first item, its wrap in both directions, the centring
 * of each item, and the actions autoscan, key lock and the phone's own menu. Three stations are
 * put on air before start, so RadioPlayer's seek has targets. A Message listener collects the
 * texts the host reports, for the phone-menu test. Before each test, '#' releases a lock that
 * lockHoldsEveryKeyButHash may leave, and SOFT_RIGHT closes the menu.
 */
package radio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import radio.Phone;
import radio.RadioMidlet;
import radio.hardware.RadioChannels;
import radio.hardware.RadioHardware;

public class MenuTest {
    private static final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void start() throws Exception {
        // RadioPlayer reads this property on every seek; these three are the stations that
        // autoscan finds.
        System.setProperty("radio.stations", "91.2,100.5,104.7");
        Phone.start();
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }

    @Before
    public void closeTheMenu() throws Exception {
        RadioMidlet.resetDisplay();
        Phone.press('#');
        Phone.press(KeyMapper.SOFT_RIGHT);
    }

    /**
     * Checks that the menu opens on first, that left from it wraps to the last item "Выйти", and
     * that items steps right visit items distinct entries. The first of these is first again,
     * because right from the last wraps to the start.
     */
    private static void assertMenu(String first, int items) throws Exception {
        Phone.press(KeyMapper.SOFT_LEFT);
        assertEquals(first, Screen.paint().menuItem());
        Phone.press(KeyMapper.JOYSTICK_LEFT);
        assertEquals("Выйти", Screen.paint().menuItem());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            Phone.press(KeyMapper.JOYSTICK_RIGHT);
            Screen screen = Screen.paint();
            String item = screen.menuItem();
            // An item is centred when its drawn x plus half its width is 120, the middle of the
            // 240-pixel-wide screen, allowing 1 pixel for rounding.
            assertEquals(item + " is centred", 120.0,
                screen.xOf(item) + RadioCanvas.menuFont.stringWidth(item) / 2.0, 1.0);
            shown.add(item);
        }
        assertEquals(first, shown.get(0));
        assertEquals(items, new HashSet<>(shown).size());
        Phone.press(KeyMapper.SOFT_RIGHT);
        assertTrue(Screen.paint().strings.contains("Меню"));
    }

    @Test
    public void softKeyOpensTheMainOrTheChannelMenuWhoseItemsWrapAndPaint() throws Exception {
        Phone.tuneTo(951);
        // 95.1 has no channel, so the main menu of 5 items opens. After channel 40 is saved at
        // 95.2, the channel menu of 6 items opens instead.
        assertMenu("Сохранить канал", 5);
        Phone.save(40, 952, "Сорок");
        Phone.tuneTo(952);
        assertMenu("Редактировать канал", 6);
    }

    @Test
    public void autoscanSavesNewStationsOnTheLowestFreeNumbers() throws Exception {
        RadioChannels.clear();
        Phone.save(1, 912, "Первый");
        Phone.tuneTo(961);
        // Autoscan from 96.1: 91.2 is already channel 1 and keeps its name. 100.5 and 104.7 take
        // the free numbers 0 and 2 and are named by their MHz text, and the tuner ends on 91.2.
        Phone.choose(1);
        assertEquals("100.5", RadioChannels.getChannelByIndex(0).name);
        assertEquals(1005, RadioChannels.getChannelByIndex(0).frequency);
        assertEquals("Первый", RadioChannels.getChannelByFreq(912).name);
        assertEquals("104.7", RadioChannels.getChannelByIndex(2).name);
        assertEquals("91.2", RadioHardware.getFrequency());
        assertTrue(Screen.paint().strings.contains("Первый"));

        // A further joystick press after the scan must not add a fourth channel.
        Phone.press(KeyMapper.JOYSTICK_PRESS);
        assertNull(RadioChannels.getChannelByIndex(3));
    }

    @Test
    public void lockHoldsEveryKeyButHash() throws Exception {
        Phone.save(41, 1041, "Сорок один");
        Phone.tuneTo(971);
        // Item 2 locks the keys. Then a step, a long press and the digits "4","1" (which would
        // dial channel 41 at 104.1) all leave 97.1; only '#' unlocks, after which a step reaches
        // 97.2.
        Phone.choose(2);
        assertTrue("the menu closes", Screen.paint().strings.contains("Меню"));
        Phone.press(KeyMapper.JOYSTICK_RIGHT);
        Phone.hold(KeyMapper.JOYSTICK_LEFT);
        Phone.press('4');
        Phone.press('1');
        assertEquals("97.1", RadioHardware.getFrequency());
        Phone.press('#');
        Phone.press(KeyMapper.JOYSTICK_RIGHT);
        assertEquals("97.2", RadioHardware.getFrequency());
    }

    @Test
    public void phoneMenuAsksTheHostToOpenIt() throws Exception {
        messages.clear();
        Phone.tuneTo(981);
        Phone.choose(3);
        // The request reaches the listener through the host, so the test waits for it up to 5
        // seconds instead of reading the queue at once.
        String message = messages.poll(5, TimeUnit.SECONDS);
        assertTrue(message, message.endsWith("native://NAT_MAIN_MENU"));
    }
}
