package radio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import radio.gui.KeyMapper;
import radio.hardware.Channel;
import radio.hardware.RadioChannels;
import radio.hardware.RadioHardware;

/**
 * Starts RadioMidlet in MicroEmulator's Headless on the stand-in phone, as the README's run
 * command does in the window, and works its keys. Each test class runs in a JVM of its own.
 */
public class Phone {
    /** How often the host has redrawn the screen. */
    public static volatile int repaints = 0;

    public static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--device", "phone/device.xml",
            "radio.RadioMidlet"});
        EmulatorContext context = (EmulatorContext) field(Common.class, "emulatorContext",
            MIDletBridge.getMicroEmulator());
        context.getDisplayComponent().addDisplayRepaintListener(image -> repaints++);
        idle();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Waits until the MIDlet's event thread has handled every key given so far, and then the
     * repaints that they asked for.
     */
    public static void idle() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            display().getDisplay().callSerially(done::countDown);
            assertTrue("event thread stuck", done.await(10, TimeUnit.SECONDS));
        }
    }

    public static Displayable current() throws InterruptedException {
        idle();
        return display().getCurrent();
    }

    public static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        display().keyReleased(key);
        idle();
    }

    /** A long press: the key repeats before it is released. */
    public static void hold(int key) throws InterruptedException {
        display().keyPressed(key);
        display().keyRepeated(key);
        display().keyRepeated(key);
        display().keyReleased(key);
        idle();
    }

    /** Adds a channel to the list as the program does, without the form. */
    public static void save(int index, int frequency, String name) {
        Channel channel = new Channel();
        channel.index = index;
        channel.frequency = frequency;
        channel.name = name;
        RadioChannels.addChannel(channel);
    }

    /** Tunes with the joystick, so that the canvas looks up the frequency's channel. */
    public static void tuneTo(int frequency) throws Exception {
        RadioHardware.setCurrent_freq(frequency - 1);
        press(KeyMapper.JOYSTICK_RIGHT);
    }

    /** Chooses the item of the menu that the left soft key opens. */
    public static void choose(int item) throws Exception {
        press(KeyMapper.SOFT_LEFT);
        for (int i = 0; i < item; i++) {
            press(KeyMapper.JOYSTICK_RIGHT);
        }
        press(KeyMapper.JOYSTICK_PRESS);
    }

    /** Gives the current screen's command with that label, as its soft key does. */
    public static void command(String label) throws InterruptedException {
        idle();
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, display().getCurrent());
                idle();
                return;
            }
        }
        fail("no command " + label);
    }

    /** A private static of the program, such as RadioHardware's tuner. */
    public static Object field(Class owner, String name) throws Exception {
        return field(owner, name, null);
    }

    static Object field(Class owner, String name, Object instance) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }
}
