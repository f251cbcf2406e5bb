/*
 * Holds a saved station's slot number, name and frequency; -1 or null mean unset.
 */
package radio.hardware;

public class Channel {
    public int index=-1;
    public String name=null;
    public int frequency=-1;
}
