/*
 * Provides a static getSkin entry point taking a skin name and returning nothing.
 */
package radio.gui.skin;

public class SkinManager {

    public static void getSkin(String name) {
    }
}
