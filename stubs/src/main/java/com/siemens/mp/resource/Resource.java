/*
 * Stand-in for the Siemens phone's resource API: the phone's icons are chars of its own font,
 * here chars that the emulator's fonts draw.
 */
package com.siemens.mp.resource;

public class Resource {
    /** 7 is the centre key's muted icon, 8 its sound-on icon. */
    public static char getCenterKeyIcon(int icon) {
        switch (icon) {
            case 7:
                return '\u00d7';
            case 8:
                return '\u266a';
            default:
                return ' ';
        }
    }
}
