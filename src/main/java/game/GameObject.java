package game;

import javax.microedition.lcdui.Graphics;

/**
 * Anything that stands in a cell of the world.
 */
public abstract class GameObject {

    public Cell position;

    public Cell getPosition() {
        return position;
    }

    public void update() {
    }

    /** Draws the object; (i, j) is the screen point of the camera cell. */
    public void drawAt(Graphics g, int i, int j, Cell camera) {
    }
}
