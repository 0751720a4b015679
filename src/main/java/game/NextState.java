package game;

/**
 * A state switch that the game loop carries out: to level coords[0], the player at position
 * and, where coords[1] is not 0, facing that direction.
 */
public final class NextState {

    public final Object previous;

    public final Cell position;

    public final int[] coords;

    public NextState(Object previous, Cell position, int[] coords) {
        this.previous = previous;
        this.position = position;
        this.coords = coords;
    }
}
