package game;

/**
 * The attack a unit fires: a move that ends after three cells or where it is stopped, with ticks
 * then -1.
 */
public final class Effect extends Move {

    /** The cells travelled, or -1 once the effect is over. */
    public int ticks;

    public Effect(int layer, int row, int col, int dir, int kind, Unit source) {
        super(layer, row, col, dir, 60 + kind);
        active = true;
    }

    public void update() {
        boolean moving = moveState == 1;
        super.update();
        if (moving && moveState != 1 && ticks != -1 && ++ticks == 3)
            finish();
    }

    protected void finish() {
        ticks = -1;
        super.finish();
    }
}
