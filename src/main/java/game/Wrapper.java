package game;

/**
 * Stands for another object in a cell that is not its position: the cell a piece is entering.
 */
public final class Wrapper extends GameObject {

    public GameObject inner;

    public TextStyle anchor;

    public Wrapper(GameObject inner, TextStyle anchor) {
        this.inner = inner;
        this.anchor = anchor;
    }

    public TextStyle getPosition() {
        return anchor;
    }
}
