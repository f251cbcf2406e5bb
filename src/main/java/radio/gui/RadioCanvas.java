/*
 * Full-screen radio screen that paints a header with date and time, the tuned frequency and
 * channel name, and either a bottom bar or a one-line popup menu. It maps keys to tuning, channel
 * jumps, mute, volume, menu actions and a key lock. Some state is static (fill arrays, fonts, mute
 * flag, the rc instance) and some belongs to the instance (menu position, current channel, lock,
 * digit buffer). Each change goes first to RadioHardware or RadioChannels, then rchannel is looked
 * up again and RadioMidlet.redraw repaints. Semi-transparent bands are drawn with drawRGB from
 * prebuilt ARGB arrays chosen through headerArray.
 */
package radio.gui;

import com.siemens.mp.resource.Resource;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import radio.RadioMidlet;
import radio.hardware.Channel;
import radio.hardware.RadioChannels;
import radio.hardware.RadioHardware;

public class RadioCanvas extends Canvas {
    private static String[] days = {
        "Понедельник",
        "Вторник",
        "Среда",
        "Четверг",
        "Пятница",
        "Суббота",
        "Воскресенье"
    };
    
    /**
     * Points at menuItemsMain or menuItemsSecond, and menuClick tells the two apart by reference.
     */
    private static String[] menuItems = null;
    private static String[] menuItemsMain = {
        "Сохранить канал",
        "Автосканирование",
        "Заблокировать",
        "Меню телефона",
        "Выйти"
    };
    /**
     * Used when the current frequency has a saved channel. It has one item more than the main
     * menu, so lock, phone menu and exit each sit one position later.
     */
    private static String[] menuItemsSecond = {
        "Редактировать канал",
        "Удалить канал",
        "Удалить все каналы",
        "Заблокировать",
        "Меню телефона",
        "Выйти"
    };
    private static String menu = "Меню";
    private static String cancel = "Отмена";
    
    private static int topleftAnchor = Graphics.TOP | Graphics.LEFT;
    private static int leftBottomAnchor = Graphics.LEFT | Graphics.BOTTOM;
    private static int topCenterAnchor = Graphics.TOP | Graphics.VCENTER;
    private int rightBottomAnchor = Graphics.RIGHT | Graphics.BOTTOM;
    
    private static Image bkImage = null;
    
    /**
     * Pixel source for drawBackground. paint assigns one of the fill arrays before each
     * drawBackground call, so the band colour depends on that order.
     */
    private static int[] headerArray = null;
    private static int[] whiteArray = null;
    private static int[] blackArray = null;
    private static int[] strongBlackArray = null;
    
    private static int[] headerLine = null;
    
    /**
     * Each fill array holds headerWidth*headerHeight pixels, which is one band 240 wide and 10
     * high. drawBackground stacks such bands.
     */
    public static int headerWidth = 240;
    public static int headerHeight = 10;
    
    public static Font timeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public static Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font freqFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private static final int OUTLINE_COLOR = 0x0f0f0f;
    private static final int FONT_COLOR = 0xf0f0f0;
    public static final int MENU_COLOR = 0xf0f0f0;
    
    /**
     * Static, so the mute state shown is shared by every canvas and flipped by both the joystick
     * press and '*'.
     */
    private static boolean muted = false;
    
    private RepeatThread rt = null;
    
    /**
     * The most recently constructed canvas. pressKey and the menu paths call through it.
     */
    private static RadioCanvas rc = null;
    private Channel rchannel = null;
    
    private boolean drawMenu = false;
    private int menuWidth = -1;
    private int menuHeight = -1;
    /**
     * Top y of the bottom bar. The open menu's band is drawn 100 pixels above it.
     */
    private int menuY = 295;
    private int currMenuItem = 0;
    private String index = "";
    private boolean searching = false;
    
    /**
     * Reset to 0 by keyReleased. keyRepeated sets it to -1 after one search, so holding a key
     * searches only once per press.
     */
    private int press_ctr = 0;
    private boolean lock;

    public RadioCanvas() {
        rc = this;
        setFullScreenMode(true);
        bkImage = GuiResource.getBkImage();
        // With alpha processing on, the top byte is the alpha: 0x50 gives the faint white and dark
        // bands, and 0xa0 the stronger dark band and the header line.
        whiteArray = new int[headerWidth * headerHeight];
        for (int i = 0; i < whiteArray.length; i++) {
            whiteArray[i] = 0x50f0f0f0;
        }
        blackArray = new int[headerWidth * headerHeight];
        for (int i = 0; i < blackArray.length; i++) {
            blackArray[i] = 0x500f0f0f;
        }
        strongBlackArray = new int[headerWidth * headerHeight];
        for (int i = 0; i < strongBlackArray.length; i++) {
            strongBlackArray[i] = 0xa00f0f0f;
        }
        headerLine = new int[headerWidth];
        for (int i = 0; i < headerLine.length; i++) {
            headerLine[i] = 0xa0f0f0f0;
        }
        // menuWidth is measured from the main menu only, and the menu band is three menuFont lines
        // high.
        menuItems = menuItemsMain;
        for(int i = 0; i < menuItems.length; i++){
            int width = menuFont.stringWidth(menuItems[i]);
            if(menuWidth < width){
                menuWidth = width;
            }
        }
        menuHeight = menuFont.getHeight() * 3;
        // Starts on the channel saved at the hardware's current frequency, or null if there is
        // none.
        rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
    }

    protected void paint(Graphics graphics) {
        graphics.drawImage(bkImage, 0, 0, topleftAnchor);
        headerArray = whiteArray;
        // The header band is the time font's height plus 5 pixels, and the one-pixel line below
        // sits at that same y.
        drawBackground(graphics, 0, 0, headerWidth, timeFont.getHeight() + 5);
        graphics.setFont(timeFont);
        int ypos = graphics.getFont().getHeight();
        Calendar calendar = getCalendar();
        String date = getDate(calendar);
        String time = getTime(calendar);
        drawOutlineString(graphics, date, 15, 3, topleftAnchor);
        drawOutlineString(graphics, time, headerWidth - 15, 3, Graphics.RIGHT|Graphics.TOP);
        graphics.drawRGB(headerLine, 0, headerWidth, 0, (timeFont.getHeight() + 5), headerWidth, 1, true);
        ypos += 30;
        graphics.setFont(freqFont);
        headerArray = blackArray;
        int textHeight = freqFont.getHeight();
        String freq = RadioHardware.getFrequency();
        // dataXpos is the frequency text width plus 10 and serves as the band width. Later, plus
        // 40, it becomes the x of the search label, which shares the frequency row whose y is held
        // in textHeight.
        int dataXpos = freqFont.stringWidth(freq)+10;
        drawBackground(graphics, 10, ypos - 10, dataXpos, textHeight + 20);
        textHeight = ypos;
        ypos += drawOutlineString(graphics, freq, 15, ypos, topleftAnchor);
        ypos += 10 + 10;
        graphics.setFont(timeFont);
        dataXpos += 40;
        if(searching){
            drawOutlineString(graphics, "Поиск", dataXpos, textHeight, topleftAnchor);
        }
        if(rchannel != null){
            ypos += drawOutlineString(graphics, rchannel.name, 10, ypos, topleftAnchor);
        }
        
        headerArray = whiteArray;
        graphics.setFont(menuFont);
        drawBackground(graphics, 0, menuY, headerWidth, 25);
        // Closed menu: bar with a mute-dependent center-key glyph and "Меню". If the glyph lookup
        // fails, the icon is simply not drawn.
        if(drawMenu == false) {
            try{
                char centerIcon = ' ';
                if(muted){
                    centerIcon = Resource.getCenterKeyIcon(7);
                }else{
                    centerIcon = Resource.getCenterKeyIcon(8);
                }
                graphics.drawChar(centerIcon, 110, 320, leftBottomAnchor);
            }catch(Exception e){
            }
            ypos = menuY + 17;
            ypos += drawOutlineString(graphics, menu, 10, ypos + 5 , leftBottomAnchor);
            graphics.drawRGB(headerLine, 0, headerWidth, 0, menuY, headerWidth, 1, true);
        }else {
            headerArray = strongBlackArray;
            // Only the selected item is drawn, centred on x 120 (half of 240), inside a dark band
            // three lines high.
            drawBackground(graphics, 0, menuY - 100, headerWidth, menuHeight);
            ypos = menuY - 100;
            ypos += drawString(graphics, menuItems[currMenuItem], 120 - menuFont.stringWidth(menuItems[currMenuItem]) / 2, ypos + menuFont.getHeight(), topleftAnchor);
            ypos = menuY + 17;
            drawOutlineString(graphics, cancel, 230, ypos + 5, rightBottomAnchor);
            graphics.drawRGB(headerLine, 0, headerWidth, 0, menuY, headerWidth, 1, true);
        }
    }

    public static void drawBackground(Graphics graphics, int x, int y, int width, int height) {
        // Draws height/10 bands, plus one more when the remainder exceeds 5: height 25 gives 2
        // bands and height 26 gives 3. Each band reads headerArray with scan length 240, reaching
        // index 9*240+width-1 of the 2400 pixels, so width must stay within 240.
        int bar_count = height / headerHeight;
        if(height % headerHeight > 5){
            bar_count++;
        }
        for (int i = 0; i < bar_count; i++) {
            graphics.drawRGB(headerArray, 0, headerWidth, x, y + headerHeight * i, width, headerHeight, true);
        }
    }

    /**
     * Draws plain text in FONT_COLOR and returns the font height so callers can advance y.
     */
    public static int drawString(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setColor(FONT_COLOR);
        graphics.drawString(text, x, y, anchor);
        return graphics.getFont().getHeight();
    }

    /**
     * Draws the text four times, shifted one pixel up, down, right and left, in the dark outline
     * colour, then once on top in the light colour. This gives a one-pixel outline, and it returns
     * the font height.
     */
    public static int drawOutlineString(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setColor(OUTLINE_COLOR);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.setColor(FONT_COLOR);
        graphics.drawString(text, x, y, anchor);
        return graphics.getFont().getHeight();
    }

    /**
     * MONTH is zero-based, hence the increment. Day and month are padded to two digits, so day 5
     * with month index 2 gives "05.03." followed by the year.
     */
    public static String getDate(Calendar c) {
        int month = c.get(Calendar.MONTH);
        month++;
        int day = c.get(Calendar.DATE);
        if ((month < 10) && (day < 10)) {
            return "0" + day + ".0" + month + "." + c.get(Calendar.YEAR);
        } else if (month < 10) {
            return day + ".0" + month + "." + c.get(Calendar.YEAR);
        } else if (day < 10) {
            return "0" + day + "." + month + "." + c.get(Calendar.YEAR);
        }
        return day + "." + month + "." + c.get(Calendar.YEAR);
    }

    /**
     * Builds a 24-hour H:MM string from the 12-hour HOUR field. For PM, 12 + hour is added as
     * integers before concatenation, so 3:07 PM gives "15:07". AM hours below 10 get a leading
     * zero, so 9:05 AM gives "09:05".
     */
    public static String getTime(Calendar c) {
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        String min = "";
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = Integer.toString(minute);
        }

        if ((hour < 10) && (c.get(Calendar.AM_PM) == 0)) {
            return "0" + hour + ":" + min;
        } else if (c.get(Calendar.AM_PM) == 1) {
            return 12 + hour + ":" + min;
        }
        return hour + ":" + min;
    }

    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date());
        return calendar;
    }
    
    /**
     * Moves forward only while the menu is open and wraps around, so the last of 5 items goes back
     * to 0. menuBack mirrors this in reverse.
     */
    public void menuForward(){
        if(drawMenu){
            if(currMenuItem < menuItems.length-1){
                currMenuItem++;
            }else{
                currMenuItem = 0;
            }
            RadioMidlet.redraw();
        }
    }
    
    public void menuBack(){
        if(drawMenu){
            if(currMenuItem > 0){
                currMenuItem--;
            }else{
                currMenuItem = menuItems.length-1;
            }
            RadioMidlet.redraw();
        }
    }

    /**
     * Used when RadioHardware.DEBUG is set. It maps codes -6, -7, -5, -3, -4, -1 and -2 onto the
     * KeyMapper soft-key, press and joystick codes, and any other code passes through unchanged.
     */
    public static int debugConvert(int key){
        if (key == -6){
            return KeyMapper.SOFT_LEFT; 
        }else if(key == -7){
            return KeyMapper.SOFT_RIGHT; 
        }else if(key == -5){
            return KeyMapper.JOYSTICK_PRESS;
        }else if(key == -3){
            return KeyMapper.JOYSTICK_LEFT; 
        }else if (key == -4){
            return KeyMapper.JOYSTICK_RIGHT; 
        }else if (key == -1){
            return KeyMapper.JOYSTICK_UP; 
        }else if (key == -2){
            return KeyMapper.JOYSTICK_DOWN;
        }else{
            return key;
        }
    }
    
    protected void keyPressed(int keyCode) {
        int key = keyCode;
        if(RadioHardware.DEBUG){
            key = debugConvert(keyCode);
        }
        // While locked, only '#' is handled.
        if (lock && key != KEY_POUND) {
            return;
        }
        // With the menu open, a joystick press activates the selected item; otherwise it toggles
        // mute.
        if (key == KeyMapper.JOYSTICK_PRESS) {
            if(drawMenu){
                rc.menuClick();
            }else{
                muted = !muted;
                RadioHardware.setMute(muted);
                RadioMidlet.redraw();
            }
        } else if ((key == KeyMapper.JOYSTICK_UP)) {
            // Up and down step through saved channels in RadioChannels order and tune to each one.
            // With no channels, nothing happens.
            if(RadioChannels.hasData()){
                    rchannel = RadioChannels.nextChannel();
                    if(rchannel != null){
                        RadioHardware.setCurrent_freq(rchannel.frequency);
                        RadioMidlet.redraw();
                    }
                }
        } else if ((key == KeyMapper.JOYSTICK_DOWN)) {
            if(RadioChannels.hasData()){
                    rchannel = RadioChannels.prevChannel();
                    if(rchannel != null){
                        RadioHardware.setCurrent_freq(rchannel.frequency);
                        RadioMidlet.redraw();
                    }
                }
        } else if ((key == KeyMapper.JOYSTICK_LEFT)) {
            if(drawMenu){
                rc.menuBack();
            }else{
                // With the menu closed, left and right move the tuner by one step and refresh
                // rchannel for the new frequency.
                RadioHardware.stepBackward();
                rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
                RadioMidlet.redraw();
            }
        } else if ((key == KeyMapper.JOYSTICK_RIGHT)) {
            if(drawMenu){
                rc.menuForward();
            }else{
                RadioHardware.stepForward();
                press_ctr++;
                rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
                RadioMidlet.redraw();
            }
        } else if (key == KeyMapper.SOFT_LEFT) {
            // Opening the menu always starts at item 0. The second menu is chosen when a channel
            // is saved at this frequency.
            if(drawMenu == false){
                drawMenu = true;
                currMenuItem = 0;
                if(rchannel == null){
                    menuItems = menuItemsMain;
                }else{
                    menuItems = menuItemsSecond;
                }
                RadioMidlet.redraw();
            }
        } else if (key == KeyMapper.SOFT_RIGHT) {
            if(drawMenu){
                drawMenu = false;
                // A save or a delete from the menu may have changed this frequency's channel.
                rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
            }
            RadioMidlet.redraw();
        } else if (key == KeyMapper.VOLUME_UP) {
            RadioHardware.volumeUp();
        } else if (key == KeyMapper.VOLUME_DOWN) {
            RadioHardware.volumeDown();
        } else if (key >= KEY_NUM0 && key <= KEY_NUM9){
            // Two digits select a channel by index. The first digit is buffered and the second
            // completes it, so '0' then '7' parses "07" as 7. The (char) cast works because
            // KEY_NUM0 to KEY_NUM9 equal the codes of '0' to '9'. An unknown index leaves tuning
            // unchanged, and the buffer is cleared either way.
            if(index.length() < 1){
                index = index + ((char)key);
            }else{
                index = index + ((char)key);
                Channel channel = RadioChannels.getChannelByIndex(Integer.parseInt(index));
                if(channel != null){
                    rchannel = channel;
                    RadioHardware.setCurrent_freq(channel.frequency);
                }
                RadioMidlet.redraw();
                index = "";
            }
        } else if(key == KEY_POUND) {
            // '#' снимает блокировку
            lock = false;
        } else if (key == KEY_STAR) {
            muted = !muted;
            RadioHardware.setMute(muted);
            RadioMidlet.redraw();
        } else {
            RadioMidlet.setDisplayable(new Alert(key + ""));
        }
    }
    
    /**
     * Items 1 and 2 of the second menu delete, and item 1 of the main menu scans. The last three
     * items are counted from the end, because the two menus differ in length: lock, phone menu,
     * exit.
     */
    private void menuClick(){
        if(currMenuItem == 1 && menuItems == menuItemsSecond){
            RadioChannels.delChannel(rchannel);
            rchannel = null;
            RadioMidlet.redraw();
        }else if(currMenuItem == 2 && menuItems == menuItemsSecond){
            RadioChannels.clear();
            rchannel = null;
            RadioMidlet.redraw();
        }else if(currMenuItem == 1){
            RadioHardware.autoScan();
            rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
            RadioMidlet.redraw();
        }else if(currMenuItem == 0){
            if(rchannel == null){
                // Item 0 adds a channel at the current frequency, or edits the channel that is
                // shown.
                ChannelForm.show(RadioHardware.getCurrent_freq());
            }else{
                ChannelForm.show(rchannel);
            }
        }else if(currMenuItem == menuItems.length-1){//Выйти
            // The hardware is stopped before exit runs destroyApp, which saves channels and closes
            // the hardware.
            RadioHardware.stop();
            RadioMidlet.exit();
        }else if(currMenuItem == menuItems.length-2){
            RadioMidlet.exec("native://NAT_MAIN_MENU");
        }else if(currMenuItem == menuItems.length-3){
            lock();
        }
    }
    
    /**
     * Closes the menu as it locks. Afterwards keyPressed ignores every key but '#', and
     * keyRepeated ignores every key.
     */
    private void lock(){
        lock = true;
        drawMenu = false;
        rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
        RadioMidlet.redraw();
    }
    
    protected void keyReleased(int keyCode) {
        press_ctr = 0;
    }
    /**
     * A held left or right key runs one search in that direction. searching is set before the
     * search and cleared after it, with a repaint requested on each side. Setting press_ctr to -1
     * blocks further searches until release.
     */
    protected void keyRepeated(int key) {
        if (lock) {
            return;
        }
        if (key == KeyMapper.JOYSTICK_LEFT) {
            if (press_ctr != -1) {
                System.out.println("key = " + key);
                searching = true;
                RadioMidlet.redraw();
                RadioHardware.searchBackward();
                rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
                RadioMidlet.redraw();
                searching = false;
                press_ctr = -1;
            }
        } else if(key == KeyMapper.JOYSTICK_RIGHT) {
            if(press_ctr != -1){
                searching = true;
                RadioMidlet.redraw();
                RadioHardware.searchForward();
                rchannel = RadioChannels.getChannelByFreq(RadioHardware.getCurrent_freq());
                RadioMidlet.redraw();
                searching = false;
                press_ctr = -1;
            }        
        }
    }

    /**
     * With cntr above 1, a right or left key searches in that direction, calls
     * RepeatThread.easyRelease and repaints instead of taking the normal path. Every other case
     * goes to rc.keyPressed, so cntr 1 on right is a single tuning step.
     */
    public static void pressKey(int key, int cntr) {
        if (key == KeyMapper.JOYSTICK_RIGHT) {
            if(cntr > 1){
                RadioHardware.searchForward();
                RepeatThread.easyRelease();
                RadioMidlet.redraw();
                return;
            }
        } else if (key == KeyMapper.JOYSTICK_LEFT) {
            if (cntr > 1) {
                RadioHardware.searchBackward();
                RepeatThread.easyRelease();
                RadioMidlet.redraw();
                return;
            }
        }
        rc.keyPressed(key);
    }
}
