package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import game.AdScreen;
import game.GameObject;
import game.LoaderThread;
import game.NextState;
import game.Panel;
import game.Player;
import game.Screen;
import game.TileGrid;
import game.Ui;

/**
 * The MIDlet: shows the canvas, runs the loader, then the loop that advances the clocks, updates
 * the world and repaints.
 */
public final class HG extends MIDlet implements Runnable {

    public static HG instance;

    /** A NextState while a switch is pending, else the state it replaced (null while playing). */
    public static Object currentState;

    public static int stateStartTime;

    /** Milliseconds of play in the game view. */
    public static int time;

    /** Milliseconds played, for animations; it stands still while the game is suspended. */
    public static int now;

    /** Frames played. */
    public static int clock;

    public static int level;

    public static boolean resourcesLoaded;

    public static boolean suspended;

    /** The game view; null until it is opened. */
    public static Panel display;

    public static TileGrid tileGrid;

    /** The level being played: the same grid as tileGrid. */
    public static TileGrid world;

    public static Player player;

    /** The loader running, or null. */
    public static LoaderThread loader;

    private static final Vector screens = new Vector();

    private static GameCanvas canvas;

    private static Thread loop;

    protected void startApp() {
        instance = this;
        suspended = false;
        if (canvas == null) {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            loader = new LoaderThread(0, 0);
            loader.start();
            loop = new Thread(this);
            loop.start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public void pauseApp() {
        suspended = true;
        Ui.saveState();
    }

    protected void destroyApp(boolean unconditional) {
        Ui.saveState();
        loop = null;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (loop != null) {
            long t = System.currentTimeMillis();
            int elapsed = suspended ? 0 : (int) (t - last);
            now += elapsed;
            if (!suspended)
                clock++;
            last = t;
            if (loader != null) {
                // a failed load stays on the loading screen
                if (loader.progress == 100 && loader.result != -1) {
                    int mode = loader.mode;
                    loader = null;
                    loaded(mode);
                }
            } else if (getCurrentScreen() == display && display != null && !suspended) {
                synchronized (canvas) {
                    time += elapsed;
                    step();
                }
            }
            refresh();
            sleep(40L);
        }
    }

    private static void loaded(int mode) {
        if (mode == 0) {
            if (Ui.getAppProperty("hg-ad-system") != null)
                AdScreen.initAds(0);
            else
                executeCommand(4100, 0);
        } else {
            arrive((NextState) currentState);
        }
    }

    /** Ends a state switch: the player at its position, facing coords[1] where that is not 0. */
    private static void arrive(NextState next) {
        currentState = next.previous;
        player.placeAt(next.position);
        if (next.coords[1] != 0)
            player.dir = next.coords[1];
    }

    /** One frame of play: a pending state switch, the tile actions, then every object. */
    public static void step() {
        if (currentState instanceof NextState) {
            NextState next = (NextState) currentState;
            if (next.coords[0] != level) {
                level = next.coords[0];
                loader = new LoaderThread(1, level);
                loader.start();
                return;
            }
            arrive(next);
        }
        tileGrid.tick();
        Vector objects = world.objects;
        Object[] all = new Object[objects.size()];
        objects.copyInto(all);
        for (int k = 0; k < all.length; k++)
            ((GameObject) all[k]).update();
    }

    public static void prepare() {
        resourcesLoaded = false;
        resetScreens();
    }

    /**
     * Mode 0 starts at level 0; any other mode loads HG.level. Returns the level, or -1 when its
     * file is missing or broken.
     */
    public static int loadData(int mode) {
        if (mode == 0)
            level = 0;
        try {
            TileGrid grid = TileGrid.load(instance.getClass().getResourceAsStream("/l" + level));
            tileGrid = world = grid;
            if (display != null)
                display.subject = player;
            return level;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 4100 shows screen param alone, 4101 shows it over the current one, 4102 opens the game view
     * and 4103 exits.
     */
    public static void executeCommand(int command, int param) {
        switch (command) {
        case 4100:
            resetScreens();
            showScreen(Screen.screens[param]);
            break;
        case 4101:
            showScreen(Screen.screens[param]);
            break;
        case 4102:
            if (display == null)
                display = new Panel(player);
            showScreen(display);
            break;
        case 4103:
            instance.destroyApp(true);
            instance.notifyDestroyed();
            break;
        }
    }

    public static Screen getCurrentScreen() {
        return screens.isEmpty() ? null : (Screen) screens.lastElement();
    }

    public static void showScreen(Screen screen) {
        screens.addElement(screen);
        screen.updateLayout();
        screen.onShow();
        refresh();
    }

    public static void closeScreen() {
        Screen top = getCurrentScreen();
        if (top != null) {
            screens.removeElement(top);
            top.onHide();
        }
        refresh();
    }

    public static void resetScreens() {
        while (!screens.isEmpty())
            closeScreen();
    }

    public static void refresh() {
        if (canvas != null)
            canvas.repaint();
    }

    /** The canvas: loading progress, then the current screen, its soft keys and the ad banner. */
    static final class GameCanvas extends Canvas {

        GameCanvas() {
            setFullScreenMode(true);
            Ui.screenWidth = getWidth();
            Ui.screenHeight = getHeight();
        }

        protected synchronized void paint(Graphics g) {
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (loader == null && getCurrentScreen() == null && Screen.screens != null)
                executeCommand(4100, 0);
            Screen screen = getCurrentScreen();
            if (loader != null || screen == null) {
                int progress = loader == null ? 100 : loader.progress;
                g.setColor(0xffffff);
                g.drawRect(20, getHeight() / 2, getWidth() - 40, 8);
                g.fillRect(20, getHeight() / 2, (getWidth() - 40) * progress / 100, 8);
                return;
            }
            screen.paintItems(g);
            g.setClip(0, 0, getWidth(), getHeight());
            Vector ads = AdScreen.getAds();
            if (ads != null && !ads.isEmpty())
                AdScreen.paintBanner(g);
            else
                Ui.drawOverlay(g);
        }

        protected void keyPressed(int keyCode) {
            key(keyCode, true);
        }

        protected void keyReleased(int keyCode) {
            key(keyCode, false);
        }

        /**
         * Game codes: 1 up, 2 down, 3 right, 4 left, 6 fire, 7 left soft key, 8 right soft key.
         */
        private synchronized void key(int keyCode, boolean press) {
            int code;
            if (keyCode == -6 || keyCode == -21)
                code = 7;
            else if (keyCode == -7 || keyCode == -22)
                code = 8;
            else
                switch (getGameAction(keyCode)) {
                case UP: code = 1; break;
                case DOWN: code = 2; break;
                case RIGHT: code = 3; break;
                case LEFT: code = 4; break;
                case FIRE: code = 6; break;
                default: return;
                }
            Ui.setKey(code, press);
            if (!press)
                return;
            // a key resumes a game that paused itself
            suspended = false;
            Screen screen = getCurrentScreen();
            if (loader == null && screen != null)
                screen.handleKey(code, true, false);
            repaint();
        }
    }
}
