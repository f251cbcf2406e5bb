/*
 * Loads the background image once from /background.png for the canvas; a load failure goes to
 * RadioMidlet.error.
 */
package radio.gui;

import javax.microedition.lcdui.Image;

import radio.RadioMidlet;

public class GuiResource {
    private static Image bkImage = null ;
    
    public GuiResource() {
    }
    
    public static void initResource() {
        try{
            if(bkImage == null){
                bkImage = Image.createImage("/background.png");
            }
        }catch(Exception e) {
            RadioMidlet.error(e) ;
        }
    }
    
    public static Image getBkImage(){
        return bkImage ;
    }
}
