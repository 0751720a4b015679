package game;

/**
 * A pending action of the tile grid, updated once.
 */
public interface Updatable {

    public void update();
}
