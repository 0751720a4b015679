/*
 * A fixed five-pixel widget that draws one line in colour 1.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * A horizontal line across the item bounds.
 */
public final class SeparatorItem extends Widget {

    public void layout() {
        size = 5;
    }

    /**
     * With size 5, itemCenterY is itemY plus 2, so the line sits two pixels below the item's top.
     */
    public void draw(Graphics g) {
        g.setColor(Ui.getColor(1));
        g.drawLine(Screen.itemX, Screen.itemCenterY, Screen.itemX + Screen.itemWidth, Screen.itemCenterY);
    }
}
