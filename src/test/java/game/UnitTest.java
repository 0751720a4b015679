/*
 * Tests units on level 0 by stepping the emulator one or more frames and watching unit cells, the
 * Effect objects among the world's objects, and the player's position. Setup takes the first three
 * entries of the world's unit list, so the tests depend on that order. Several tests edit tiles or
 * place the player before stepping. The last test round-trips the patrol through saveState and
 * loadState.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** The units of level 0: a patrol at (5,1), a wanderer at (6,5) and a flipped unit at (3,5) facing left. */
public class UnitTest {

    private Unit patrol, wanderer, flipped;

    @Before
    public void level() throws Exception {
        Emulator.start();
        Emulator.level();
        patrol = (Unit) HG.world.units.elementAt(0);
        wanderer = (Unit) HG.world.units.elementAt(1);
        flipped = (Unit) HG.world.units.elementAt(2);
    }

    /**
     * The position is sampled after every frame, and only changes are recorded. A result of size 1
     * therefore means the unit never left its starting cell.
     */
    private static Vector cellsWalked(Unit unit, int frames) {
        Vector cells = new Vector();
        cells.addElement(unit.position);
        for (int k = 0; k < frames; k++) {
            Emulator.frames(1);
            if (!unit.position.equals(cells.lastElement()))
                cells.addElement(unit.position);
        }
        return cells;
    }

    private static Effect effect() {
        for (int k = 0; k < HG.world.objects.size(); k++)
            if (HG.world.objects.elementAt(k) instanceof Effect)
                return (Effect) HG.world.objects.elementAt(k);
        return null;
    }

    @Test
    public void patrolWalksItsPathPausingAtEachWaypointAndLoops() {
        int[][] path = {{5, 1}, {5, 2}, {5, 3}, {5, 4}, {6, 4}, {7, 4}, {7, 3}, {7, 2}, {7, 1}, {6, 1}, {5, 1}, {5, 2}};
        int[] frames = new int[path.length];
        Vector cells = new Vector();
        cells.addElement(patrol.position);
        for (int k = 0; k < 160; k++) {
            Emulator.frames(1);
            if (!patrol.position.equals(cells.lastElement()))
                cells.addElement(patrol.position);
            // Counts frames spent at each path index. Once twelve cells are reached, later frames
            // pile into the last slot.
            frames[Math.min(cells.size(), path.length) - 1]++;
        }
        for (int k = 0; k < path.length; k++)
            assertEquals(new Cell(1, path[k][0], path[k][1]), cells.elementAt(k));
        // In integer arithmetic, 450 / 40 - 1 is 11 - 1 = 10. The fourth and sixth cells must
        // therefore each hold at least 11 more frames than the cell before them.
        assertTrue(frames[3] > frames[2] + 450 / 40 - 1);
        assertTrue(frames[5] > frames[4] + 450 / 40 - 1);
    }

    @Test
    public void unitWithoutAPathWalksStraightThenTurnsToAFreeSide() {
        // Starting at row 3, column 5 and facing left, the unit steps along row 3 to columns 4 and
        // 3. It then moves to row 2 or row 4, and either is accepted.
        Vector cells = cellsWalked(flipped, 60);
        assertEquals(new Cell(1, 3, 4), cells.elementAt(1));
        assertEquals(new Cell(1, 3, 3), cells.elementAt(2));
        Cell turned = (Cell) cells.elementAt(3);
        assertEquals(3, turned.col);
        assertTrue(turned.row == 2 || turned.row == 4);
    }

    @Test
    public void unitWithNoFreeSideWaitsInPlace() {
        // Puts the same tile value above, below and left of the wanderer at row 6, column 5. The
        // wanderer must then stay put for 100 frames.
        HG.world.tiles[1][5][5] = HG.world.tiles[1][7][5] = HG.world.tiles[1][6][4] = 2 | 0x100;
        assertEquals(1, cellsWalked(wanderer, 100).size());
        assertFalse(wanderer.isFinished());
    }

    @Test
    public void flippedUnitTurnsToThePlayerInSightFiresAndFiresAgain() {
        HG.player.placeAt(new Cell(1, 1, 5));
        Emulator.frames(9);
        Effect first = effect();
        assertNotNull(first);
        Emulator.frames(3);
        assertEquals(1, flipped.dir);
        Emulator.frames(5);
        assertEquals(-1, first.ticks);
        Effect next = null;
        for (int k = 0; k < 40 && next == null; k++) {
            Emulator.frames(1);
            next = effect();
        }
        assertNotNull(next);
        assertNotSame(first, next);
    }

    @Test
    public void tileThatBlocksViewHidesThePlayer() {
        // Row 2, column 5 lies between the player at row 1 and the flipped unit at row 3, so no
        // effect appears within 20 frames.
        HG.world.tiles[1][2][5] = 2 | 0x100;
        HG.player.placeAt(new Cell(1, 1, 5));
        Emulator.frames(20);
        assertNull(effect());
    }

    @Test
    public void activatedUnitDissolvesAndLeavesTheWorld() {
        patrol.activate();
        assertTrue(patrol.isFinished());
        Emulator.frames(14);
        assertFalse(HG.world.objects.contains(patrol));
        assertFalse(HG.world.objects.contains(patrol.marker));
    }

    @Test
    public void unitCarryingThePlayerSetsItDownInItsCell() {
        wanderer.pause();
        HG.player.placeAt(new Cell(2, 6, 5));
        assertTrue(HG.player.isAttached());
        wanderer.activate();
        assertEquals(new Cell(1, 6, 5), HG.player.position);
        Emulator.frames(52);
        assertFalse(HG.world.objects.contains(wanderer));
    }

    @Test
    public void unitFinishedLateInAMoveSetsThePlayerDownWhereItWasGoing() {
        // Waits, at most 100 frames, until moveState is 1 and more than half of moveCooldown has
        // passed since lastMoveTick.
        for (int k = 0; k < 100 && (wanderer.moveState != 1 || HG.now - wanderer.lastMoveTick <= wanderer.moveCooldown / 2); k++)
            Emulator.frames(1);
        HG.player.placeAt(new Cell(2, wanderer.position.row, wanderer.position.col));
        wanderer.activate();
        // At this point the marker's anchor differs from the unit's cell, and the player lands on
        // the anchor.
        assertFalse(wanderer.position.equals(wanderer.marker.anchor));
        assertEquals(wanderer.marker.anchor, HG.player.position);
    }

    @Test
    public void unitOverAHoleTriggersWhatIsBelowIt() {
        wanderer.pause();
        // Clears layer 0 under the wanderer and adds a switch there. Setting the player down must
        // then make HG.currentState a NextState.
        HG.world.tiles[0][6][5] = 0;
        HG.world.add(new Switch(0, 6, 5, new StateSwitchAction(new Cell(1, 1, 1), "0")));
        Emulator.frames(1);
        HG.player.placeAt(new Cell(2, 6, 5));
        wanderer.activate();
        assertTrue(HG.currentState instanceof NextState);
        assertEquals(new Cell(1, 6, 5), HG.player.position);
    }

    @Test
    public void heldMoveIsReleasedIntoTheWorldAndStateSurvivesASave() throws Exception {
        Move move = new Move(1, 5, 1, 2, 61);
        patrol.attachMove(move);
        assertTrue(patrol.isBusy());
        Emulator.frames(30);
        assertEquals(new Cell(1, 5, 1), patrol.position);
        HG.showScreen(HG.display);
        HG.display.subject = patrol;
        patrol.refresh();
        assertNotSame(HG.display, HG.getCurrentScreen());
        assertTrue(HG.world.objects.contains(move));
        HG.suspended = false;
        assertFalse(patrol.isBusy());
        HG.suspended = true;
        Emulator.frames(30);
        assertFalse(HG.world.objects.contains(move));

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        patrol.saveState(new DataOutputStream(saved));
        Cell there = patrol.position;
        Emulator.frames(40);
        assertFalse(patrol.position.equals(there));
        // Loading the saved bytes puts the patrol back in its saved cell, even after 40 frames had
        // moved it away.
        patrol.loadState(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
        assertEquals(there, patrol.position);
    }
}
