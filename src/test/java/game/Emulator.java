package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.HG;

/**
 * Starts the game once in headless MicroEmulator and drives it as a player would.
 */
final class Emulator {

    static void start() throws Exception {
        if (HG.instance == null)
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.HG", "--propertiesjad", "hg.jad"});
        for (int k = 0; k < 200 && (HG.loader != null || HG.getCurrentScreen() == null); k++)
            Thread.sleep(50);
    }

    /** Presses and releases a key: a Canvas game action, or a soft key code (-6 left, -7 right). */
    static void key(int key) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        int code = key < 0 ? key : ((Canvas) access.getCurrent()).getKeyCode(key);
        access.keyPressed(code);
        access.keyReleased(code);
        Thread.sleep(50);
    }

    /** A fresh level 0 in the game view, its clocks stopped so that frames() alone moves them. */
    static void level() {
        HG.suspended = true;
        HG.level = 0;
        HG.currentState = null;
        HG.loadData(1);
        HG.display = new Panel(HG.player);
    }

    /** Runs n frames of 40 ms as the loop does, painting the game view after each. */
    static void frames(int n) {
        Graphics g = Image.createImage(Ui.screenWidth, Ui.screenHeight).getGraphics();
        for (int k = 0; k < n; k++) {
            HG.now += 40;
            HG.time += 40;
            HG.clock++;
            HG.step();
            HG.display.paintItems(g);
        }
    }
}
