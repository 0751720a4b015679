package game;

import java.util.Vector;

import unnamed.HG;

/**
 * The piece that the direction keys move. Units attack it, and entering a cell triggers what
 * stands on that tile.
 */
public final class Player extends Piece {

    /** The direction of each game key code 1 to 4. */
    public static final int[] KEY_DIRS = {0, 1, 3, 2, 4};

    public Player(int layer, int row, int col) {
        super(layer, row, col, 70);
        moveCooldown = 250;
    }

    public int reactionTo(Piece piece) {
        return piece instanceof Unit ? 1 : 0;
    }

    /** Whether the player stands on a unit. */
    public boolean isAttached() {
        Vector below = HG.world.objectsAt(new Cell(position.layer - 1, position.row, position.col));
        for (int k = 0; k < below.size(); k++)
            if (below.elementAt(k) instanceof Unit)
                return true;
        return false;
    }

    public void update() {
        for (int code = 1; code <= 4 && heading == 0 && moveState != 1; code++)
            if ((Ui.keys & 1 << code) != 0)
                heading = KEY_DIRS[code];
        Cell before = position;
        super.update();
        if (position != before)
            TileGrid.trigger(position.col, position.row);
    }
}
