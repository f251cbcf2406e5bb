package radio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts RadioMidlet in MicroEmulator's Headless on the stand-in phone, as the README's run
 * command does in the window, and works its keys. Each test class runs in a JVM of its own.
 */
public class Phone {
    private static boolean started = false;
    /** How often the host has redrawn the screen. */
    public static volatile int repaints = 0;

    public static synchronized void start() throws Exception {
        if (!started) {
            Headless.main(new String[] {"--appclassloader", "system", "--device", "phone/device.xml",
                "radio.RadioMidlet"});
            started = true;
            EmulatorContext context = (EmulatorContext) field(Common.class, "emulatorContext",
                MIDletBridge.getMicroEmulator());
            context.getDisplayComponent().addDisplayRepaintListener(image -> repaints++);
        }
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
