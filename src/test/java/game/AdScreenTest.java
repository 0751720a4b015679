/*
 * Tests the ad paths against a separately run server, in name order, because each test starts from
 * the ad state the one before it leaves. The class starts the server script in its own JVM and the
 * game once, then polls port 8765 every 100 ms, up to 100 times.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.HG;

/** The ad paths against the ad server stand-in in stubs/, on the port that hg.jad names. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdScreenTest {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("java", "stubs/AdServer.java").inheritIO().start();
        Emulator.start();
        for (int k = 0; k < 100 && !answers(); k++)
            Thread.sleep(100);
    }

    private static boolean answers() {
        try {
            // Connecting succeeds only once the server listens, so the poll stops when it is
            // ready.
            new java.net.Socket("127.0.0.1", 8765).close();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @AfterClass
    public static void stopServer() {
        // The child JVM is killed so that it does not outlive the tests.
        server.destroy();
    }

    @Before
    public void ready() {
        // Every screen is closed, the ad screen is opened again in mode 0, and suspension is
        // lifted, since opening a link suspends the game.
        HG.resetScreens();
        AdScreen.initAds(0);
        HG.suspended = false;
    }

    /**
     * Polls up to 100 times at 50 ms for the ad screen on top in the given mode; the assertion
     * fails on timeout.
     */
    private static void waitFor(int mode) throws InterruptedException {
        for (int k = 0; k < 100 && !(HG.getCurrentScreen() instanceof AdScreen && AdScreen.mode == mode); k++)
            Thread.sleep(50);
        assertEquals(mode, AdScreen.mode);
    }

    @Test
    public void a_acceptLoadsNotifiesShowsTheAdAndOpensItsLink() throws Exception {
        assertEquals(0, AdScreen.mode);
        // FIRE on the ready screen fetches an ad (mode 4); a second FIRE shows it (mode 3) with
        // its link from the X-Ad-Link header; a third opens the link, suspending the game and
        // leaving the screen.
        Emulator.key(Canvas.FIRE);
        waitFor(4);
        Emulator.key(Canvas.FIRE);
        assertEquals(3, AdScreen.mode);
        Screen screen = HG.getCurrentScreen();
        assertTrue(screen.items[1] instanceof BannerMessage);
        assertTrue(((AdBanner) AdScreen.getAds().elementAt(0)).url.endsWith("/landing"));
        Emulator.key(Canvas.FIRE);
        assertTrue(HG.suspended);
        assertNotSame(screen, HG.getCurrentScreen());
    }

    @Test
    public void b_backClosesTheAdAndLoadsTheNext() throws Exception {
        // The left soft key starts loading; the wait lasts until an ad is held, before it is shown
        // and closed with the right soft key.
        Emulator.key(-6);
        for (int k = 0; k < 100 && AdScreen.getAds().isEmpty(); k++)
            Thread.sleep(50);
        AdScreen.showNextAd();
        Object shown = AdScreen.getAds().elementAt(0);
        Emulator.key(-7);
        assertEquals(7, AdScreen.mode);
        assertFalse(HG.getCurrentScreen() instanceof AdScreen);
        // Closing the ad must replace it with a newly fetched one, with still just one ad held.
        for (int k = 0; k < 100 && AdScreen.getAds().elementAt(0) == shown; k++)
            Thread.sleep(50);
        assertNotSame(shown, AdScreen.getAds().elementAt(0));
        assertEquals(1, AdScreen.getAds().size());
    }

    @Test
    public void c_backOnTheReadyScreenGoesToTheMenu() throws Exception {
        // In mode 0 the right soft key goes back to menu screen 0.
        Emulator.key(-7);
        assertSame(Screen.screens[0], HG.getCurrentScreen());
    }

    @Test
    public void d_aServerErrorShowsTheErrorScreen() throws Exception {
        String url = AdScreen.getAdProvider().serverUrl;
        // The last path segment becomes /error, so the server answers with an error status, fetch
        // throws, and the screen turns to mode 1; the URL is restored before the assertion so
        // later tests keep a working server.
        AdScreen.getAdProvider().serverUrl = url.substring(0, url.lastIndexOf('/')) + "/error";
        Emulator.key(Canvas.FIRE);
        waitFor(1);
        AdScreen.getAdProvider().serverUrl = url;
        assertEquals(Ui.formatMessage(Ui.getString(131077)), ((TextLabel) HG.getCurrentScreen().items[0]).text);
    }

    @Test
    public void e_withoutAProviderTheReadyKeysStayUnhandled() {
        AdScreen.showError(131076);
        assertFalse(HG.getCurrentScreen().handleKey(6, true, false));
        assertEquals(-1, HG.getCurrentScreen().getLeftCommand());
    }
}
