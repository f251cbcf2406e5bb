/*
 * Stand-in for the phone's MMAPI Manager, in place of MicroEmulator's, whose createPlayer gives
 * null for every locator: "capture://radio" gives the phone's FM radio (RadioPlayer).
 */
package javax.microedition.media;

public final class Manager {
    public static final String RADIO_LOCATOR = "capture://radio";

    public static Player createPlayer(String locator) throws MediaException {
        if (RADIO_LOCATOR.equals(locator)) {
            return new RadioPlayer();
        }
        throw new MediaException("No player for " + locator);
    }
}
