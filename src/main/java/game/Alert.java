/*
 * Plays a sound only when a cell lies close to the display's focus cell, and holds one target cell
 * plus one picked sound id with an expiry time. alertNear takes the squared distance between the
 * cell and the focus layer, row and column, and plays the sound when that distance is under a
 * threshold derived from the screen size. A null cell leaves the distance at 0, so the sound
 * always plays. setTarget stores a cell that alertTarget later sounds with id 18. tryStart picks a
 * sound id and an expiry time, and reset releases that id once the clock passes the expiry.
 */
package game;

import unnamed.HG;

public final class Alert {

    private static Cell target = null;
    /**
     * Id returned by pickSound in tryStart; -1 means nothing is held for reset to release.
     */
    private static int lastId = -1;
    private static int expiry = 0;

    public Alert() {
    }

    public static void alertNear(Cell pos, int soundId) {
        int d = 0;
        if (pos != null) {
            int pa = HG.display.focusLayer();
            int pb = HG.display.focusRow();
            int pc = HG.display.focusCol();
            int da = pa - pos.layer;
            int db = pb - pos.row;
            int dc = pc - pos.col;
            d = da * da + db * db + dc * dc;
        }
        // Worked example for a 240x320 screen: 240/48+1 = 6 and 320/40+1 = 9, so span is 6. The
        // threshold is then max(36/4, 2) = 9. An offset of (2,2,0) gives 8 and plays the sound;
        // (3,0,0) gives 9 and stays silent.
        int span = Math.min(Ui.screenWidth / 48 + 1, Ui.screenHeight / 40 + 1);
        if (d < Math.max(span * span / 4, 2)) {

            Ui.playSound(soundId);
        }
    }

    public static void setTarget(Cell a) {
        target = a;
    }

    public static void alertTarget() {
        if (target != null)
            alertNear(target, 18);
    }

    public static void reset() {
        target = null;
        // The held id is released only after the clock has passed the expiry set in tryStart, so
        // an earlier reset keeps it.
        if (lastId != -1 && HG.clock > expiry) {
            Ui.releaseSound(lastId);
            lastId = -1;
        }
        Ui.clearInput();
    }

    /**
     * Level 0 gives 2, and levels 16 and 25 give 6. Levels 11 and 17 to 24 map random cases 0 and
     * 1 to 6, 2 to 7 and 3 to 4. Every other level maps 0 to 3, 1 to 4, 2 to 5, and 3 and 4 to 7.
     * If the random value matches no case, sound keeps its default of 4.
     */
    public static int pickSound() {
        int level = HG.level;
        int sound = 4;
        if (level == 0)
            sound = 2;
        else if (level == 11 || level >= 17 && level <= 24) {
            switch (Ui.random(4)) {
                case 0:
                    sound = 6;
                    break;
                case 1:
                    sound = 6;
                    break;
                case 2:
                    sound = 7;
                    break;
                case 3:
                    sound = 4;
                    break;
            }
        } else if (level == 16 || level == 25)
            sound = 6;
        else {
            switch (Ui.random(5)) {
                case 0:
                    sound = 3;
                    break;
                case 1:
                    sound = 4;
                    break;
                case 2:
                    sound = 5;
                    break;
                case 3:
                    sound = 7;
                    break;
                case 4:
                    sound = 7;
                    break;
            }
        }
        return sound;
    }

    /**
     * Only 2 starts anything. The value from pickSound is kept as lastId, which reset() later
     * releases.
     */
    public static boolean tryStart(int escapeDelay) {
        if (escapeDelay != 2)
            return false;
        expiry = HG.clock + Ui.randomRange(500, 1500);
        lastId = pickSound();
        return true;
    }
}
