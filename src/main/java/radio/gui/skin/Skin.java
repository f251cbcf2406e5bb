/*
 * Declares the skin type, which holds no state or behaviour.
 */
package radio.gui.skin;

public class Skin {
}
