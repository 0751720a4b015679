package game;

/**
 * Names the screens that the left and right keys lead to from its page; -1 for none.
 */
public final class ItemRef extends Widget {

    public int leftTarget;

    public int rightTarget;

    public ItemRef(int leftTarget, int rightTarget) {
        this.leftTarget = leftTarget;
        this.rightTarget = rightTarget;
    }
}
