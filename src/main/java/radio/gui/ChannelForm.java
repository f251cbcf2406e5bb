/*
 * Form for adding or editing a radio channel, with a name of up to 32 characters and a
 * two-character index. Both show methods fill the shared instance cf and the static frequency and
 * oldChannel, then display it, and commandAction later reads that state. init must run before
 * either show, because both use cf. On save the index is checked, the channel is written to
 * RadioChannels and the display returns to the canvas.
 */
package radio.gui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import radio.RadioMidlet;
import radio.hardware.Channel;
import radio.hardware.RadioChannels;

public class ChannelForm extends Form implements CommandListener{
    public static final String CHANNEL_NAME = "Имя";
    public static final String CHANNEL_INDEX = "Кнопка";
    
    /**
     * The single instance used by both show methods. frequency and oldChannel carry the target of
     * the current add or edit into commandAction.
     */
    public static ChannelForm cf = null ;
    public static int frequency = -1 ;
    public static Channel oldChannel = null ;
    
    public static void init(){
        cf = new ChannelForm() ;
    }
    
    private TextField name = null ;
    private TextField index = null ;
    
    public ChannelForm(){
        super("Добавление канала");
        
        name = new TextField(CHANNEL_NAME,null,32,TextField.INITIAL_CAPS_SENTENCE);
        append(name);
        
        // DECIMAL input capped at two characters matches the 0 to 99 range checked on save.
        index = new TextField(CHANNEL_INDEX,null,2,TextField.DECIMAL);
        append(index);
        
        setCommandListener(this);
        
        addCommand(new Command("Сохранить",Command.OK,1));
        addCommand(new Command("Отмена",Command.BACK,2));
    }
    
    public static void show(Channel channel){
        oldChannel = channel ;
        // An edit keeps the channel's own frequency, not the tuner's current one.
        frequency = oldChannel.frequency ;
        
        cf.name.setString(channel.name);
        cf.index.setString("" + channel.index);
        
        RadioMidlet.setDisplayable(cf) ;
    }
    
    public static void show(int freq){
        frequency = freq ;
        
        cf.name.setString("");
        cf.index.setString("");
        
        oldChannel = null ;
        
        RadioMidlet.setDisplayable(cf);
    }
    
    public void commandAction(Command command,Displayable d){
        if(command.getCommandType() == Command.OK){
            // An empty or unparseable index, such as "" or "1.", becomes -1 and so fails the range
            // check below.
            int indx = -1 ;
            try{
                indx = Integer.parseInt(index.getString());
            }catch(Exception e){
                indx = -1 ;
            }
            
            if(indx >= 0 && indx <= 99){
                // Another channel already on this index blocks the save.
                final Channel channel = RadioChannels.getChannelByIndex(indx);
                
                // The reference comparison lets an edit keep its own index, because the lookup
                // then returns oldChannel itself.
                if(channel != null && channel != oldChannel){
                    RadioMidlet.setDisplayable(new Alert("Ошибка","Станция на таком номере номер уже существует : " + channel.name,null,AlertType.INFO));
                }else{
                    // edit must be read before the next line replaces a null oldChannel with a new
                    // Channel.
                    final boolean edit = oldChannel != null ;
                    if(oldChannel == null){
                        oldChannel = new Channel() ;
                    }
                    
                    oldChannel.frequency = frequency ;
                    oldChannel.index = indx ;
                    oldChannel.name = name.getString() ;
                    
                    // An edit changed the listed object in place, and a new channel is added.
                    if(edit){
                        RadioChannels.editChannel(oldChannel);
                    }else{
                        RadioChannels.addChannel(oldChannel);
                    }
                    RadioMidlet.resetDisplay();
                    RadioMidlet.redraw();
                }
            }else{
                RadioMidlet.setDisplayable(new Alert("Ошибка","Номер должен быть от 0 до 99",null,AlertType.INFO));
            }
        }else{
            // Any command other than OK, which is the Cancel BACK command, leaves RadioChannels
            // untouched and returns to the canvas.
            RadioMidlet.resetDisplay() ;
        }
    }
    
}
