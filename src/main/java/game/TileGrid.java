package game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.HG;

/**
 * A level: its tiles by layer, row and column, the objects standing in its cells (those of one
 * cell next to each other), the level and mark of each tile, and the actions that run on them.
 */
public final class TileGrid {

    /** Bits 0x7f the tile type, 0x80 set while the cell holds objects, 0x700 the kind. */
    public final short[][][] tiles;

    /** The level of each tile by column and row, as ChargeAction raises and lowers it. */
    public final int[][] levels;

    private final boolean[][] marks;

    public final Vector objects = new Vector();

    /** Every action of the level and every unit, in level file order, for the saved state. */
    public final Vector actions = new Vector();

    public final Vector units = new Vector();

    private final Vector running = new Vector();

    private final Vector pending = new Vector();

    public TileGrid(int layers, int rows, int cols) {
        tiles = new short[layers][rows][cols];
        levels = new int[cols][rows];
        marks = new boolean[cols][rows];
    }

    private int key(Cell cell) {
        return (cell.layer * tiles[0].length + cell.row) * tiles[0][0].length + cell.col;
    }

    public boolean contains(Cell cell) {
        return cell.layer >= 0 && cell.layer < tiles.length && cell.row >= 0 && cell.row < tiles[0].length
                && cell.col >= 0 && cell.col < tiles[0][0].length;
    }

    public short tileAt(Cell cell) {
        return tiles[cell.layer][cell.row][cell.col];
    }

    /** The index of the first object at cell, or where one would stand. */
    public int firstIndexAt(Cell cell) {
        int k = 0;
        while (k < objects.size() && key(((GameObject) objects.elementAt(k)).getPosition()) < key(cell))
            k++;
        return k;
    }

    public Vector objectsAt(Cell cell) {
        Vector found = new Vector();
        for (int k = firstIndexAt(cell); k < objects.size()
                && ((GameObject) objects.elementAt(k)).getPosition().equals(cell); k++)
            found.addElement(objects.elementAt(k));
        return found;
    }

    /** Adds a GameObject after the others of its cell. */
    public void add(Object object) {
        Cell cell = ((GameObject) object).getPosition();
        objects.insertElementAt(object, firstIndexAt(cell) + objectsAt(cell).size());
        if (contains(cell))
            tiles[cell.layer][cell.row][cell.col] |= 0x80;
    }

    public void remove(Object object) {
        clearCell(((GameObject) object).getPosition(), (GameObject) object);
    }

    /** Takes object out of the world, and the 0x80 bit off cell once nothing stands there. */
    public void clearCell(Cell cell, GameObject object) {
        objects.removeElement(object);
        if (contains(cell) && objectsAt(cell).isEmpty())
            tiles[cell.layer][cell.row][cell.col] &= ~0x80;
    }

    /** Whether a tile fills cell or a blocking piece other than piece stands there. */
    public boolean isBlocked(Cell cell, Piece piece) {
        if ((tileAt(cell) & 0x7f) != 0)
            return true;
        Vector there = objectsAt(cell);
        for (int k = 0; k < there.size(); k++) {
            Object other = there.elementAt(k);
            if (other instanceof Wrapper)
                other = ((Wrapper) other).inner;
            if (other != piece && other instanceof Piece && ((Piece) other).blocking)
                return true;
        }
        return false;
    }

    /** How far the tile at (x, y) is raised: its level, and 20 more while it is marked. */
    public int heightAt(int x, int y) {
        return levels[x][y] + (marks[x][y] ? 20 : 0);
    }

    public void markTile(Cell cell) {
        marks[cell.col][cell.row] = true;
    }

    public void unmarkTile(Cell cell) {
        marks[cell.col][cell.row] = false;
    }

    public void addRunning(Object action) {
        running.addElement(action);
    }

    public void removeRunning(Object action) {
        running.removeElement(action);
    }

    public void addPending(Object action) {
        if (!pending.contains(action))
            pending.addElement(action);
    }

    /** Each frame: the running actions advance, then the pending ones are updated once. */
    public void tick() {
        for (int k = running.size() - 1; k >= 0; k--)
            ((Tickable) running.elementAt(k)).advance();
        Object[] due = new Object[pending.size()];
        pending.copyInto(due);
        pending.removeAllElements();
        for (int k = 0; k < due.length; k++)
            ((Updatable) due[k]).update();
    }

    /** Runs every trigger that stands on the tile at column x, row y, for the player. */
    public static void trigger(int x, int y) {
        Object[] all = new Object[HG.world.objects.size()];
        HG.world.objects.copyInto(all);
        for (int k = 0; k < all.length; k++) {
            Object object = all[k];
            Cell cell = ((GameObject) object).getPosition();
            if (object instanceof Wrapper)
                object = ((Wrapper) object).inner;
            if (cell.col == x && cell.row == y && object instanceof Trigger)
                ((Trigger) object).onEnter(HG.player);
        }
    }

    /**
     * Reads a level: "layers rows cols", a line of TileInfo.CODES for each row of each layer,
     * then a line for each object. "P l r c" is the player; "U l r c sprite dir" a unit with any
     * number of "l r c" waypoints after it; "S l r c" a switch followed by its action, one of
     * "C l r c" (charge that cell's tile), "T x y" (trigger that tile) or "N l r c a|b|c" (switch
     * state to that position and destination). Lines starting with # are comments.
     */
    public static TileGrid load(InputStream in) throws IOException {
        Vector lines = Ui.dataLines(in);
        String[] size = Ui.split((String) lines.elementAt(0), ' ');
        TileGrid grid = new TileGrid(number(size, 0), number(size, 1), number(size, 2));
        int line = 1;
        for (int l = 0; l < grid.tiles.length; l++)
            for (int r = 0; r < grid.tiles[0].length; r++, line++)
                for (int c = 0; c < grid.tiles[0][0].length; c++) {
                    int type = TileInfo.CODES.indexOf(((String) lines.elementAt(line)).charAt(c));
                    grid.tiles[l][r][c] = (short) (type | TileInfo.props[type][1]);
                }
        for (; line < lines.size(); line++) {
            String[] w = Ui.split((String) lines.elementAt(line), ' ');
            GameObject object;
            switch (w[0].charAt(0)) {
            case 'P':
                object = HG.player = new Player(number(w, 1), number(w, 2), number(w, 3));
                break;
            case 'U':
                Unit unit = new Unit(number(w, 1), number(w, 2), number(w, 3), number(w, 4), number(w, 5));
                for (int k = 6; k + 2 < w.length; k += 3)
                    unit.addWaypoint(new Cell(number(w, k), number(w, k + 1), number(w, k + 2)));
                grid.units.addElement(unit);
                object = unit;
                break;
            default:
                Action action;
                switch (w[4].charAt(0)) {
                case 'C':
                    action = new ChargeAction(new Cell(number(w, 5), number(w, 6), number(w, 7)));
                    break;
                case 'T':
                    action = new TileAction(number(w, 5), number(w, 6));
                    break;
                default:
                    action = new StateSwitchAction(new Cell(number(w, 5), number(w, 6), number(w, 7)), w[8]);
                }
                grid.actions.addElement(action);
                object = new Switch(number(w, 1), number(w, 2), number(w, 3), action);
            }
            grid.add(object);
        }
        return grid;
    }

    private static int number(String[] words, int k) {
        return Integer.parseInt(words[k]);
    }
}
