package game;

/**
 * A plate that holds an action: entering its cell executes the action, and the next entry resets it.
 */
public final class Switch extends Piece implements Trigger {

    public final Action action;

    private boolean on;

    public Switch(int layer, int row, int col, Action action) {
        super(layer, row, col, 9);
        this.action = action;
        blocking = false;
    }

    public void onEnter(Player player) {
        on = !on;
        if (on)
            action.execute();
        else
            action.reset();
    }
}
