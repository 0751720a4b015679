package game;

import unnamed.HG;

/**
 * A piece that a unit holds until it is released; once active it travels along its direction
 * and leaves the world where it is stopped.
 */
public class Move extends Piece {

    public Move(int layer, int row, int col, int dir, int sprite) {
        super(layer, row, col, sprite);
        this.dir = dir;
        blocking = false;
        moveCooldown = 100;
    }

    public void activate() {
        active = true;
    }

    public void update() {
        if (!active)
            return;
        super.update();
        if (moveState == 8)
            finish();
        else if (moveState == 0)
            heading = dir;
    }

    protected void finish() {
        HG.world.remove(this);
    }
}
