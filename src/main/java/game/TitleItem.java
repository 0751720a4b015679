/*
 * A widget one font-3 line tall that shows text titleId, then a space and the index.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * A page title: text titleId, centred, with the page index.
 */
public final class TitleItem extends Widget {

    public int titleId;

    public int index;

    public TitleItem(int titleId, int index) {
        this.titleId = titleId;
        this.index = index;
    }

    public void layout() {
        size = Ui.lineHeight(3);
    }

    public void draw(Graphics g) {
        // Style 0 skips the background fill, so the 0 background colour goes unused, and false
        // leaves the title without an underline.
        owner.drawText(g, Ui.getString(titleId) + " " + index, 3, Graphics.HCENTER, 0, Ui.getColor(1), 0, false);
    }
}
