/*
 * Base for elements placed on a Screen, holding visibility, an enabled flag, a size that layout
 * computes and the owner screen. Subclasses override layout, handleKey, isFocusable and draw,
 * whose defaults do nothing or return false.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public boolean visible;
    public boolean enabled;
    public int size;
    public Screen owner;

    public Widget() {
        visible = false;
        enabled = true;
        size = 0;
    }

    public void layout() {
    }

    public final boolean isOwnerActive() {
        // Needs owner set; true only when this widget is the owner's active widget.
        return this == owner.activeWidget();
    }

    public boolean handleKey(int key, boolean press) {
        return false;
    }

    public boolean isFocusable() {
        return false;
    }

    public void draw(Graphics g) {
    }
}
