/*
 * Drives the screen system through the emulator and checks which of screens 0 to 2 is current.
 * Setup starts the emulator, runs command 4100 and resets every screen, which leaves screens[0]
 * current with focus 1. Tests then call items directly or send key codes through Emulator.key.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

public class ScreensTest {

    @Before
    public void menu() throws Exception {
        Emulator.start();
        HG.executeCommand(4100, 0);
        Screen.resetAll();
    }

    @Test
    public void loadingEndsOnAFirstScreenWithTablesAndLevel() {
        assertNull(HG.loader);
        assertTrue(HG.resourcesLoaded);
        assertEquals("Play", Ui.getString(11));
        assertEquals(0xffffff, Ui.getColor(0));
        assertEquals(5, Ui.spriteInfo(76, 2));
        assertNotNull(HG.world);
        assertNotNull(HG.getCurrentScreen());
    }

    @Test
    public void labelWrapsToItsOwnersWidth() {
        TextLabel label = (TextLabel) Screen.screens[1].items[2];
        // Layout must run before lines is read. The test expects more than one line, each no wider
        // than the screen in font 1, and size equal to the line count times the line height.
        Screen.screens[1].updateLayout();
        assertTrue(label.lines.length > 1);
        for (int k = 0; k < label.lines.length; k++)
            assertTrue(Ui.fontOf(1).stringWidth(label.lines[k]) <= Screen.screens[1].width);
        assertEquals(label.lines.length * Ui.lineHeight(1), label.size);
    }

    @Test
    public void buttonRunsItsCommandOnlyWhenAcceptedAndEnabled() {
        Button items = (Button) Screen.screens[0].items[2];
        // While disabled, the button is not focusable and ignores key 6, so screens[0] stays
        // current. Once enabled, the same key switches to screens[1].
        items.enabled = false;
        assertFalse(items.isFocusable());
        assertFalse(items.handleKey(6, true));
        assertSame(Screen.screens[0], HG.getCurrentScreen());
        items.enabled = true;
        assertTrue(items.isFocusable());
        assertSame(Screen.screens[0], HG.getCurrentScreen());
        assertTrue(items.handleKey(6, true));
        assertSame(Screen.screens[1], HG.getCurrentScreen());
    }

    @Test
    public void focusMovesOverButtonsAndAcceptRunsTheFocusedOne() throws Exception {
        assertEquals(1, HG.getCurrentScreen().focus);
        // UP from focus 1 leaves it at 1. DOWN moves to 2, FIRE runs that button, and key -7
        // returns to screens[0].
        Emulator.key(Canvas.UP);
        assertEquals(1, HG.getCurrentScreen().focus);
        Emulator.key(Canvas.DOWN);
        assertEquals(2, HG.getCurrentScreen().focus);
        Emulator.key(Canvas.FIRE);
        assertSame(Screen.screens[1], HG.getCurrentScreen());
        Emulator.key(-7);
        assertSame(Screen.screens[0], HG.getCurrentScreen());
    }

    @Test
    public void itemListPagesGoLeftAndRightWhereTheyHaveATarget() throws Exception {
        HG.executeCommand(4101, 1);
        Emulator.key(Canvas.LEFT);
        assertSame(Screen.screens[1], HG.getCurrentScreen());
        Emulator.key(Canvas.RIGHT);
        assertSame(Screen.screens[2], HG.getCurrentScreen());
        Emulator.key(Canvas.LEFT);
        assertSame(Screen.screens[1], HG.getCurrentScreen());
        Emulator.key(-7);
        assertSame(Screen.screens[0], HG.getCurrentScreen());
    }
}
