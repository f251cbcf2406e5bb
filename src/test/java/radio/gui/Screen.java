package radio.gui;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import radio.Phone;

/** The canvas painted as the host paints it, into an image, with the strings and char it drew. */
class Screen extends J2SEDisplayGraphics {
    final List<String> strings = new ArrayList<>();
    final List<Integer> xs = new ArrayList<>();
    char icon = 0;

    private Screen(J2SEMutableImage image) {
        super((Graphics2D) image.getImage().getGraphics(), image);
    }

    static Screen paint() throws Exception {
        Screen screen = new Screen(new J2SEMutableImage(240, 320));
        ((RadioCanvas) Phone.current()).paint(screen);
        return screen;
    }

    public void drawString(String text, int x, int y, int anchor) {
        strings.add(text);
        xs.add(x);
        super.drawString(text, x, y, anchor);
    }

    public void drawChar(char c, int x, int y, int anchor) {
        icon = c;
        super.drawChar(c, x, y, anchor);
    }

    /** The open menu's item: the one string drawn without an outline. */
    String menuItem() {
        for (String text : strings) {
            if (strings.indexOf(text) == strings.lastIndexOf(text)) {
                return text;
            }
        }
        return null;
    }

    int xOf(String text) {
        return xs.get(strings.indexOf(text));
    }
}
