package game;

/**
 * An object that acts when the player enters its cell.
 */
public interface Trigger {

    public void onEnter(Player player);
}
