package game;

/**
 * An object that reacts to pieces: a reaction of 1 or 2 makes a Unit attack it.
 */
public abstract class Creature extends GameObject {

    public int reactionTo(Piece piece) {
        return 0;
    }
}
