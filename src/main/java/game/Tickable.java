package game;

/**
 * A running action of the tile grid, advanced each frame.
 */
public interface Tickable {

    public void advance();
}
