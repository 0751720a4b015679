/*
 * Tests level 0's actions, the state switch, the condition factory and the alert sounds through
 * the static fields of HG. Before each test, Emulator.level reloads level 0 with the clocks
 * stopped, so time moves only through Emulator.frames, at 40 ms per frame. Tests read the grid's
 * actions by index, so they rely on the order in which the level file lists them.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** Level 0's switches: a charge of tile (4,2) at (2,2), a tile action on (2,2) at (4,2), a state switch at (7,5). */
public class ActionsTest {

    private ChargeAction charge;

    @Before
    public void level() throws Exception {
        Emulator.start();
        Emulator.level();
        // The charge is taken anew from the freshly loaded grid, so no test sees another's
        // instance.
        charge = (ChargeAction) HG.tileGrid.actions.elementAt(0);
    }

    @Test
    public void tileActionTriggersItsTileOnEveryCall() {
        TileAction action = (TileAction) HG.tileGrid.actions.elementAt(1);
        action.execute();
        // Twelve frames are 480 ms of play, enough for the tile to finish moving before the check.
        Emulator.frames(12);
        assertEquals(20, HG.tileGrid.heightAt(4, 2));
        // A second execute lowers the same tile back to 0, so the action toggles rather than only
        // raising.
        action.execute();
        Emulator.frames(12);
        assertEquals(0, HG.tileGrid.heightAt(4, 2));
    }

    @Test
    public void chargeRaisesTheTileOver400msThenMarksIt() {
        charge.execute();
        // Five frames are 200 ms, half the charge: the level entry then holds 10, and after ten
        // frames (400 ms) it is cleared while the height reads 20.
        Emulator.frames(5);
        assertEquals(10, HG.tileGrid.levels[4][2]);
        Emulator.frames(5);
        assertEquals(0, HG.tileGrid.levels[4][2]);
        assertEquals(20, HG.tileGrid.heightAt(4, 2));
    }

    @Test
    public void resetHalfWayTurnsTheChargeIntoAFlush() {
        charge.execute();
        Emulator.frames(5);
        // A reset at 200 ms stops the rise; one frame later the height is 8 (20 - 12), and it
        // keeps falling until it reaches 0 within eight more frames.
        charge.reset();
        Emulator.frames(1);
        int height = HG.tileGrid.heightAt(4, 2);
        assertEquals(20 - 12, height);
        Emulator.frames(2);
        assertTrue(HG.tileGrid.heightAt(4, 2) < height);
        Emulator.frames(8);
        assertEquals(0, HG.tileGrid.heightAt(4, 2));
    }

    @Test
    public void chargedTileSurvivesPauseAndReload() throws Exception {
        charge.execute();
        // Eleven frames (440 ms) complete the charge before pauseApp saves it; reloading the level
        // drops the tile to 0 until restoreState brings back the saved height.
        Emulator.frames(11);
        HG.instance.pauseApp();
        Emulator.level();
        assertEquals(0, HG.tileGrid.heightAt(4, 2));
        Ui.restoreState();
        assertEquals(20, HG.tileGrid.heightAt(4, 2));
        ((ChargeAction) HG.tileGrid.actions.elementAt(0)).reset();
        Emulator.frames(11);
        HG.instance.pauseApp();
    }

    @Test
    public void stateSwitchParsesItsDestinationAndSwitchesOnce() {
        // HG.time is set so the recorded start time can be checked; "1|2" parses to coords {1, 2,
        // 0}, with the missing third part read as 0.
        HG.time = 1000;
        StateSwitchAction first = new StateSwitchAction(new Cell(1, 2, 3), "1|2");
        first.execute();
        NextState next = (NextState) HG.currentState;
        assertArrayEquals(new int[] {1, 2, 0}, next.coords);
        assertEquals(new Cell(1, 2, 3), next.position);
        assertEquals(1000, HG.stateStartTime);
        HG.time = 2000;
        // A second execute at 2000 ms changes nothing: the pending switch and its start time stay.
        first.execute();
        assertSame(next, HG.currentState);
        // A different switch links the pending one as its previous, and the start time remains
        // 1000.
        new StateSwitchAction(new Cell(1, 1, 1), "0|4|9").execute();
        assertSame(next, ((NextState) HG.currentState).previous);
        assertEquals(1000, HG.stateStartTime);
    }

    @Test
    public void steppingOnTheStateSwitchLoadsTheOtherLevel() throws Exception {
        // With heading 2, eight frames carry the player from (7,4) onto the switch at (7,5).
        HG.player.placeAt(new Cell(1, 7, 4));
        HG.player.heading = 2;
        Emulator.frames(8);
        assertTrue(HG.currentState instanceof NextState);
        // One more frame makes step see level 1 differ from level 0, start a mode-1 loader and
        // return; the loop then finishes the switch once the load ends.
        Emulator.frames(1);
        for (int k = 0; k < 100 && HG.loader != null; k++)
            Thread.sleep(50);
        assertEquals(1, HG.level);
        assertEquals(5, HG.world.tiles[0].length);
        assertEquals(new Cell(1, 1, 1), HG.player.position);
        assertEquals(2, HG.player.dir);
        assertNull(HG.currentState);
    }

    @Test
    public void factoryMakesEachConditionAndRefusesOthers() {
        // A null text gives the number 0, while ids 0, 2 and 7 must each throw
        // IllegalArgumentException.
        assertEquals(42, ((NumberCondition) ConditionFactory.create(1, "42")).number);
        assertEquals(0, ((NumberCondition) ConditionFactory.create(1, null)).number);
        assertTrue(ConditionFactory.create(3, null) instanceof AlwaysCondition);
        assertTrue(ConditionFactory.create(4, null) instanceof NeverCondition);
        assertEquals("a", ((TextCondition) ConditionFactory.create(5, "a")).text);
        assertTrue(ConditionFactory.create(6, null) instanceof EmptyCondition);
        int[] invalid = {0, 2, 7};
        for (int k = 0; k < invalid.length; k++) {
            try {
                ConditionFactory.create(invalid[k], "1");
                fail("id " + invalid[k]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void alertSoundsOnlyNearTheFocus() {
        // -1 marks that no sound plays, so a sound can be seen to start.
        Ui.playing = -1;
        Alert.alertNear(new Cell(1, 7, 5), 12);
        assertEquals(-1, Ui.playing);
        Alert.alertNear(new Cell(1, 1, 2), 12);
        assertEquals(12, Ui.playing);
    }

    @Test
    public void escapeDelayIsReleasedOnlyAfterItsExpiry() {
        assertFalse(Alert.tryStart(1));
        HG.level = 16;
        HG.clock = 0;
        assertTrue(Alert.tryStart(2));
        // At clock 0, reset leaves sound 6 playing; at clock 1501 the same call stops it.
        Ui.playSound(6);
        Alert.reset();
        assertEquals(6, Ui.playing);
        HG.clock = 1501;
        Alert.reset();
        assertEquals(-1, Ui.playing);
    }
}
