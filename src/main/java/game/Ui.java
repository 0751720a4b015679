package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import unnamed.HG;

/**
 * Static helpers: the tables loaded from /gt (texts), /c (colours) and /f (fonts and sprites),
 * drawing, sound, randomness, input and saved state.
 */
public final class Ui {

    public static int screenWidth;

    public static int screenHeight;

    /** The id of the sound being played, -1 for none. */
    public static int playing = -1;

    /** Held game keys, one bit per key code. */
    public static int keys;

    private static final Hashtable tables = new Hashtable();

    private static final Hashtable fonts = new Hashtable();

    private static final Hashtable images = new Hashtable();

    private static Random random = new Random();

    private static boolean soundOn;

    public static void initialize() {
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Reads a table of lines "number text".
     */
    public static void loadResource(String name) throws IOException {
        Hashtable table = new Hashtable();
        Vector lines = dataLines(Ui.class.getResourceAsStream(name));
        for (int k = 0; k < lines.size(); k++) {
            String line = (String) lines.elementAt(k);
            int space = line.indexOf(' ');
            if (space > 0)
                table.put(Integer.valueOf(line.substring(0, space)), line.substring(space + 1).trim());
        }
        tables.put(name, table);
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;)
            bytes.write(b);
        in.close();
        return bytes.toByteArray();
    }

    /** The lines of a data file, trimmed, without blank lines and lines starting with #. */
    static Vector dataLines(InputStream in) throws IOException {
        String[] all = split(new String(readBytes(in), "UTF-8"), '\n');
        Vector lines = new Vector();
        for (int k = 0; k < all.length; k++)
            if (all[k].trim().length() > 0 && !all[k].trim().startsWith("#"))
                lines.addElement(all[k].trim());
        return lines;
    }

    private static String entry(String table, int id) {
        return (String) ((Hashtable) tables.get(table)).get(new Integer(id));
    }

    /**
     * The numbers of a /f entry: face, style and size of a font, or width, height, frames and
     * colour of a sprite. A word of six characters is a hexadecimal colour.
     */
    private static int[] numbers(int id) {
        String[] parts = split(entry("/f", id), ' ');
        int[] n = new int[parts.length];
        for (int k = 0; k < parts.length; k++)
            n[k] = Integer.parseInt(parts[k], parts[k].length() == 6 ? 16 : 10);
        return n;
    }

    public static void loadFonts() {
        for (int id = 0; entry("/f", id) != null; id++) {
            int[] n = numbers(id);
            fonts.put(new Integer(id), Font.getFont(n[0], n[1], n[2]));
        }
    }

    /** Each sprite with four numbers gets a placeholder: a plain box of its size and colour. */
    public static void loadImages() {
        for (Enumeration e = ((Hashtable) tables.get("/f")).keys(); e.hasMoreElements();) {
            Integer id = (Integer) e.nextElement();
            int[] n = numbers(id.intValue());
            if (n.length == 4) {
                Image image = Image.createImage(n[0], n[1]);
                Graphics g = image.getGraphics();
                g.setColor(n[3]);
                g.fillRect(0, 0, n[0], n[1]);
                g.setColor(0);
                g.drawRect(0, 0, n[0] - 1, n[1] - 1);
                images.put(id, image);
            }
        }
    }

    public static String getString(int id) {
        return entry("/gt", id);
    }

    public static String label(int id) {
        return formatMessage(getString(id));
    }

    public static String formatLabel(String text) {
        return text.toUpperCase();
    }

    /** A '|' in a message is a line break. */
    public static String formatMessage(String text) {
        return text.replace('|', '\n');
    }

    public static int getColor(int id) {
        return Integer.parseInt(entry("/c", id), 16);
    }

    public static Font fontOf(int id) {
        return (Font) fonts.get(new Integer(id));
    }

    public static int fontHeight(int id) {
        return fontOf(id).getHeight();
    }

    public static int lineHeight(int id) {
        return fontHeight(id) + 2;
    }

    /** Breaks text at line breaks and between words so that each line fits width. */
    public static String[] wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        String[] paragraphs = split(text, '\n');
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = split(paragraphs[p], ' ');
            String line = words[0];
            for (int w = 1; w < words.length; w++) {
                if (font.stringWidth(line + " " + words[w]) > width) {
                    lines.addElement(line);
                    line = words[w];
                } else {
                    line = line + " " + words[w];
                }
            }
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end; (end = text.indexOf(separator, start)) != -1; start = end + 1)
            parts.addElement(text.substring(start, end));
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static int spriteInfo(int id, int index) {
        return numbers(id)[index];
    }

    public static int imageWidth(int id) {
        return spriteInfo(id, 0);
    }

    public static int imageHeight(int id) {
        return spriteInfo(id, 1);
    }

    /** Every frame of a placeholder is the same box, so frame only has to be in range. */
    public static void drawImage(Graphics g, int x, int y, int id, int frame, int anchor) {
        g.drawImage((Image) images.get(new Integer(id)), x, y, anchor);
    }

    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor) {
        drawImage(g, x, y, id, frame, anchor);
    }

    /** A frame of the thickness of image id around the box. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int id) {
        g.setColor(spriteInfo(id, 3));
        for (int k = 0; k < imageWidth(id); k++)
            g.drawRect(x - k - 1, y - k - 1, w + 2 * k + 1, h + 2 * k + 1);
    }

    /** The current screen's soft-key commands, along the bottom edge. */
    public static void drawOverlay(Graphics g) {
        Screen screen = HG.getCurrentScreen();
        if (screen == null)
            return;
        Font font = fontOf(0);
        g.setFont(font);
        g.setColor(getColor(0));
        if (screen.getLeftCommand() != -1)
            g.drawString(getString(screen.getLeftCommand()), 2, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        if (screen.getRightCommand() != -1)
            g.drawString(getString(screen.getRightCommand()), screenWidth - 2, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /** Plays sound id, a tone, and holds it until it is released. */
    public static void playSound(int id) {
        playing = id;
        try {
            Manager.playTone(60 + id, 100, 80);
        } catch (Throwable e) {
            // no sound device: the sound is still held
        }
    }

    public static boolean isSoundOn(int id) {
        return soundOn;
    }

    public static void releaseSound(int id) {
        if (playing == id)
            playing = -1;
    }

    public static int random(int n) {
        return (random.nextInt() >>> 1) % n;
    }

    public static int randomRange(int low, int high) {
        return low + random(high - low + 1);
    }

    public static boolean randomBool() {
        return random(2) == 0;
    }

    public static void setKey(int code, boolean down) {
        keys = down ? keys | 1 << code : keys & ~(1 << code);
    }

    public static void clearInput() {
        keys = 0;
    }

    public static String getAppProperty(String name) {
        return HG.instance.getAppProperty(name);
    }

    public static void openLink(String url, boolean exit) {
        try {
            HG.instance.platformRequest(url);
        } catch (Exception e) {
            System.out.println("EXCEPTION " + e);
        }
    }

    public static void applySettings(boolean sound) {
        soundOn = sound;
    }

    public static void finishSetup() {
        clearInput();
    }

    /** Saved state: the level, then every action's state, then every unit's, in level order. */
    public static void saveState() {
        if (HG.world == null)
            return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(HG.level);
            for (int k = 0; k < HG.tileGrid.actions.size(); k++)
                ((Action) HG.tileGrid.actions.elementAt(k)).writeState(out);
            for (int k = 0; k < HG.world.units.size(); k++)
                ((Unit) HG.world.units.elementAt(k)).saveState(out);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("state", true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("EXCEPTION " + e);
        }
    }

    /** Reads back what saveState wrote when it was written for this level. */
    public static void restoreState() throws IOException {
        byte[] data;
        try {
            RecordStore store = RecordStore.openRecordStore("state", true);
            data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
        } catch (javax.microedition.rms.RecordStoreException e) {
            return;
        }
        if (data == null)
            return;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        if (in.readByte() != HG.level)
            return;
        for (int k = 0; k < HG.tileGrid.actions.size(); k++)
            ((Action) HG.tileGrid.actions.elementAt(k)).readState(in);
        for (int k = 0; k < HG.world.units.size(); k++)
            ((Unit) HG.world.units.elementAt(k)).loadState(in);
    }
}
