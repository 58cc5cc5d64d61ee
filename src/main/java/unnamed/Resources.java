package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import gameapp.GameMidlet;

/**
 * Loads resources by id on a background thread. Each id names its files by ByteUtils.toHex: an
 * image is HEX.png, a sprite adds its frame table HEX.bin (big-endian shorts), a sound is HEX.mid.
 * An id with no file loads as nothing. Also keeps the text table and one-record RMS stores.
 */
public final class Resources implements Runnable {
    /**
     * The title image, centred by its size on the loading, splash and language screens.
     */
    private static final long TITLE_ID = 2227252230414L;

    public static Text[] texts;
    public static Image logoImage;
    private static int[] color;

    private final Hashtable images = new Hashtable();
    private final Hashtable frameTables = new Hashtable();
    private final Hashtable sounds = new Hashtable();
    private final Vector pending = new Vector();
    private int requested;
    private int done;
    private Thread worker;
    private int[] settings;
    private String packName;
    private int language;

    public Resources() {
        String[] lines = GameMidlet.texts;
        texts = new Text[lines.length];
        for (int i = 0; i < lines.length; i++) {
            texts[i] = new Text(lines[i]);
        }
    }

    public final void configure(int directorySize, int maxProgress, int dataKey, String name) {
        settings = new int[] { directorySize, maxProgress, dataKey };
        packName = name;
    }

    public final void setLanguage(int language) {
        this.language = language;
    }

    public static void setColor(int alpha, int red, int green, int blue) {
        color = new int[] { alpha, red, green, blue };
    }

    /**
     * Queues the ids and returns at once; getState gives 2 when all that was asked for is in.
     */
    public final synchronized void load(long[] ids) {
        if (pending.isEmpty()) {
            requested = 0;
            done = 0;
        }
        for (int i = 0; i < ids.length; i++) {
            pending.addElement(new Long(ids[i]));
            requested++;
        }
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public final synchronized int getState() {
        return pending.isEmpty() ? 2 : 1;
    }

    public final synchronized int getProgress() {
        return requested == 0 ? 100 : done * 100 / requested;
    }

    public final void run() {
        while (true) {
            Long id;
            synchronized (this) {
                if (pending.isEmpty()) {
                    worker = null;
                    return;
                }
                id = (Long) pending.elementAt(0);
            }
            readFiles(id);
            synchronized (this) {
                pending.removeElementAt(0);
                done++;
            }
        }
    }

    private void readFiles(Long id) {
        String name = "/" + ByteUtils.toHex(id.longValue());
        byte[] png = readFile(name + ".png");
        if (png != null) {
            Image image = Image.createImage(png, 0, png.length);
            images.put(id, image);
            if (id.longValue() == TITLE_ID) {
                logoImage = image;
            }
        }
        byte[] table = readFile(name + ".bin");
        if (table != null) {
            short[] data = new short[table.length / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = ByteUtils.readShort(table, i * 2);
            }
            frameTables.put(id, data);
        }
        byte[] sound = readFile(name + ".mid");
        if (sound != null) {
            sounds.put(id, new SoundData(sound));
        }
    }

    private static byte[] readFile(String path) {
        try {
            InputStream in = Resources.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * False while the id is queued; an id never asked for is read now.
     */
    private synchronized boolean ready(long id) {
        Long key = new Long(id);
        if (pending.contains(key)) {
            return false;
        }
        if (!images.containsKey(key) && !frameTables.containsKey(key) && !sounds.containsKey(key)) {
            readFiles(key);
        }
        return true;
    }

    public final Image loadImage(long id) {
        return ready(id) ? (Image) images.get(new Long(id)) : null;
    }

    /**
     * A new sprite each call, so that each caller keeps its own animations.
     */
    public final AnimatedSprite loadSprite(long id) {
        if (!ready(id) || !frameTables.containsKey(new Long(id))) {
            return null;
        }
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.load((Image) images.get(new Long(id)), (short[]) frameTables.get(new Long(id)));
        return sprite;
    }

    public final SoundData loadSound(long id) {
        return ready(id) ? (SoundData) sounds.get(new Long(id)) : null;
    }

    public final synchronized void release(long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            Long key = new Long(ids[i]);
            images.remove(key);
            frameTables.remove(key);
            sounds.remove(key);
        }
    }

    public final synchronized void release() {
        images.clear();
        frameTables.clear();
        sounds.clear();
    }

    /**
     * Writes data as the one record of the store called name.
     */
    public static void saveRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                store.setRecord(records.nextRecordId(), data, 0, data.length);
                records.destroy();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one record of the store called name, or null when there is no such store.
     */
    public static byte[] loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = null;
            if (store.getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                data = records.nextRecord();
                records.destroy();
            }
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
