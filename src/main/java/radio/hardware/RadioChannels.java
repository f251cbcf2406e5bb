/*
 * Keeps the station list in memory and persists it, with the last tuned frequency, in two MIDP
 * record stores. init builds the list and loads both stores, retuning to the stored frequency;
 * each add, delete or edit rewrites both stores through save. Lookups scan the list by frequency
 * or slot number, and nextChannel and prevChannel move a shared cursor that wraps at either end.
 * init must run first, since several methods use the list without a null check.
 */
package radio.hardware;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import radio.RadioMidlet;

public class RadioChannels {

    public final static String freqStore="FreqStore";
    public final static String oldFreqData="OldFreqData";

    /**
     * Station list in store order, or null until init.
     */
    private static Vector channels=null;
    /**
     * Cursor for nextChannel and prevChannel; load, clear and delChannel set it to 0.
     */
    private static int channelIndx=-1;
    /**
     * Frequency read back from oldFreqData; -1 means none was found, so the tuner is not retuned.
     */
    private static int oldFreq=-1;

    public static void init() {
        channels=new Vector();
        load();
    }

    public static void clear() {
        channels.removeAllElements();
        channelIndx=0;
    }

    private static void load() {
        try {
            // Opened without creating, so a missing store throws and the catch below silently
            // skips restoring the frequency.
            RecordStore rstore = RecordStore.openRecordStore(oldFreqData, false);
            if(rstore!=null) {
                RecordEnumeration re=rstore.enumerateRecords(null,null,false);
                // If several records exist, the last one enumerated wins.
                while(re.hasNextElement()) {
                    int rid=re.nextRecordId();
                    byte[] raw = rstore.getRecord(rid);
                    DataInputStream data_in =new DataInputStream(new ByteArrayInputStream(raw));
                    oldFreq=data_in.readInt();
                    data_in.close();
                }
                rstore.closeRecordStore();
            }
            if(oldFreq!=-1) RadioHardware.setCurrent_freq(oldFreq);
        } catch(Exception e) {
        }
        channels.removeAllElements();
        try {
            RecordStore rstore = RecordStore.openRecordStore(freqStore, false);
            try {
                RecordEnumeration re=rstore.enumerateRecords(null,null,false);
                while(re.hasNextElement()) {
                    int rid=re.nextRecordId();
                    byte[] raw = rstore.getRecord(rid);
                    DataInputStream data_in =new DataInputStream(new ByteArrayInputStream(raw));
                    Channel ca=new Channel();
                    // Field order must match save: index int, frequency int, then a UTF name.
                    ca.index=data_in.readInt();
                    ca.frequency=data_in.readInt();
                    ca.name=data_in.readUTF();
                    channels.addElement(ca);
                    channelIndx=0;
                    data_in.close();
                }
                rstore.closeRecordStore();
            } catch (IOException e) {
                rstore.closeRecordStore();
                RadioMidlet.error(e);
            }
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }
    }

    public static void save() {
        ByteArrayOutputStream baos=null;
        DataOutputStream dos=null;

        try {
            try {
                // Deleting and recreating the store leaves exactly one record, the current
                // frequency.
                RecordStore.deleteRecordStore(oldFreqData);
            } catch(Exception e) {
            }
            RecordStore rstore = RecordStore.openRecordStore(oldFreqData, true);
            if(rstore!=null) {
                baos=new ByteArrayOutputStream();
                dos=new DataOutputStream(baos);
                try {
                    dos.writeInt(RadioHardware.getCurrent_freq());
                    byte[] dd=baos.toByteArray();
                    rstore.addRecord(dd, 0, dd.length);
                    baos.close();
                    dos.close();
                } catch (Exception e) {
                    RadioMidlet.error(e);
                }
                rstore.closeRecordStore();
            }
        } catch(Exception e) {
            RadioMidlet.error(e);
        }

        try {

            // Tests capacity, not size, so with the default Vector capacity an emptied list still
            // recreates the store with no records, persisting the deletion.
            if(channels!=null && channels.capacity()!=0) {
                try {
                    // Rebuilding from scratch keeps the stored records in step with the list's
                    // order.
                    RecordStore.deleteRecordStore(freqStore);
                } catch(Exception e) {
                }
                RecordStore rstore = RecordStore.openRecordStore(freqStore, true);
                Enumeration enu = channels.elements();
                while(enu.hasMoreElements()) {
                    Channel ch=(Channel) enu.nextElement();
                    baos=new ByteArrayOutputStream();
                    dos=new DataOutputStream(baos);
                    try {
                        dos.writeInt(ch.index);
                        dos.writeInt(ch.frequency);
                        // writeUTF rejects a null name; a record that fails is skipped and the
                        // rest are still written.
                        dos.writeUTF(ch.name);
                        byte[] dd=baos.toByteArray();
                        rstore.addRecord(dd, 0, dd.length);
                        baos.close();
                        dos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                rstore.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
            RadioMidlet.error(e);
        }
    }

    /**
     * Returns the first channel with exactly this frequency, e.g. 1015 for 101.5, or null when
     * none matches or before init.
     */
    public static Channel getChannelByFreq(int freq) {

        try{
            if(channels!=null) {
                Enumeration en=channels.elements();
                while(en.hasMoreElements()) {
                    Channel ch=(Channel)en.nextElement();
                    if(ch.frequency==freq) {
                        return ch;
                    }
                }
            }
        } catch(Exception e) {

        }
        return null;
    }

    /**
     * Linear search by slot number; the first match wins, null if absent.
     */
    public static Channel getChannelByIndex(int index) {

        try{
            if(channels!=null) {
                Enumeration en=channels.elements();
                while(en.hasMoreElements()) {
                    Channel ch=(Channel)en.nextElement();
                    if(ch.index==index) {
                        return ch;
                    }
                }
            }
        } catch(Exception e) {

        }
        return null;
    }

    public static void addChannel(Channel ca) {
        // Appends with no check for a duplicate slot or frequency, then persists everything.
        channels.addElement(ca);
        save();
    }

    public static void delChannel(Channel ca) {
        // Channel does not override equals, so this removes that exact object.
        channels.removeElement(ca);
        channelIndx=0;
        save();
    }

    /**
     * Ignores its argument; rewriting the stores saves any changes made in place on a listed
     * Channel.
     */
    public static void editChannel(Channel ca) {
        save();
    }

    public static boolean hasData() {
        if(channels!=null && channels.size()>0) return true;
        return false;
    }

    /**
     * Wraps from the last entry to 0, e.g. with 3 channels the cursor goes 0, 1, 2, 0. An empty
     * list makes elementAt throw.
     */
    public static Channel nextChannel() {
        if(channelIndx< (channels.size()-1) ) channelIndx++;
        else channelIndx=0;
        return (Channel) channels.elementAt(channelIndx);
    }
    /**
     * Wraps from 0 back to the last entry.
     */
    public static Channel prevChannel() {
        if(channelIndx>0) channelIndx--;
        else channelIndx=channels.size()-1;
        return (Channel) channels.elementAt(channelIndx);
    }
}
