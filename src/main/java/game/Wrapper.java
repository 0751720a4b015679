package game;

/**
 * Stands for another object in a cell that is not its position: the cell a piece is entering.
 */
public final class Wrapper extends GameObject {

    public GameObject inner;

    public Cell anchor;

    public Wrapper(GameObject inner, Cell anchor) {
        this.inner = inner;
        this.anchor = anchor;
    }

    public Cell getPosition() {
        return anchor;
    }
}
