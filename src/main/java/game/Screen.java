package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * A list of widgets laid out one under the other, with a focus that the direction keys move and
 * that the focused widget's keys go to.
 */
public abstract class Screen {

    /** The screens that loadScreens makes: 0 the menu, 1 and 2 the item list pages. */
    public static Screen[] screens;

    /** The bounds of the item being painted. */
    public static int itemX, itemY, itemCenterY, itemWidth, itemHeight;

    public Widget[] items = new Widget[0];
    public int itemCount;
    public int focus = -1;
    public int top, height, bottom, left, width;
    public int scroll;
    public int clipTop;
    public int kind;
    public int state;
    /** The left soft-key command; -1 for none. */
    public int leftCommand;
    public int lastLeftCommand;
    /** The right soft-key command; -1 for none. */
    public int rightCommand = 1;
    public int lastRightCommand;

    public void addWidget(Widget widget) {
        Widget[] grown = new Widget[itemCount + 1];
        System.arraycopy(items, 0, grown, 0, itemCount);
        grown[itemCount++] = widget;
        items = grown;
        widget.owner = this;
    }

    public void updateLayout() {
        top = clipTop = 2;
        left = 4;
        width = Ui.screenWidth - 2 * left;
        height = Ui.screenHeight - top - Ui.lineHeight(0);
        bottom = top + height;
        for (int k = 0; k < itemCount; k++)
            items[k].layout();
    }

    public boolean handleKey(int key, boolean press, boolean repeat) {
        if (activeWidget() != null && activeWidget().handleKey(key, press))
            return true;
        switch (key) {
        case 1:
        case 2:
            for (int k = focus + (key == 1 ? -1 : 1); k >= 0 && k < itemCount; k += key == 1 ? -1 : 1) {
                if (items[k].isFocusable()) {
                    focus = k;
                    scrollToFocus();
                    HG.refresh();
                    return true;
                }
            }
            return false;
        case 8:
            if (getRightCommand() == -1)
                return false;
            HG.closeScreen();
            return true;
        }
        return false;
    }

    private void scrollToFocus() {
        int y = 0;
        for (int k = 0; k < focus; k++)
            y += items[k].size;
        if (y < scroll)
            scroll = y;
        else if (y + items[focus].size > scroll + height)
            scroll = y + items[focus].size - height;
    }

    /** Shows screen target in place of this one, with its focus at focus. */
    public void select(int target, int focus, boolean push) {
        if (!push)
            HG.closeScreen();
        screens[target].focus = focus;
        HG.showScreen(screens[target]);
    }

    public void invalidate() {
        updateLayout();
        HG.refresh();
    }

    public void paintItems(Graphics g) {
        int y = top - scroll;
        for (int k = 0; k < itemCount && y < bottom; k++) {
            Widget item = items[k];
            if (y + item.size > clipTop) {
                itemX = left;
                itemY = y;
                itemCenterY = y + item.size / 2;
                itemWidth = width;
                itemHeight = item.size;
                g.setClip(0, top, Ui.screenWidth, height);
                item.draw(g);
            }
            y += item.size;
        }
    }

    public Widget activeWidget() {
        return focus < 0 || focus >= itemCount ? null : items[focus];
    }

    /**
     * Draws lines of font at the item bounds; align takes Graphics' horizontal anchors. A
     * colorMode other than 0 draws a shadow in colorAlt below the text.
     */
    public void drawLines(Graphics g, String[] lines, int font, int align, int colorMode, int color, int colorAlt) {
        g.setFont(Ui.fontOf(font));
        int x = (align & Graphics.HCENTER) != 0 ? itemX + itemWidth / 2
                : (align & Graphics.RIGHT) != 0 ? itemX + itemWidth : itemX;
        int anchor = (align & (Graphics.HCENTER | Graphics.RIGHT | Graphics.LEFT)) | Graphics.TOP;
        for (int k = 0; k < lines.length; k++) {
            int y = itemY + k * Ui.lineHeight(font);
            if (colorMode != 0) {
                g.setColor(colorAlt);
                g.drawString(lines[k], x + 1, y + 1, anchor);
            }
            g.setColor(color);
            g.drawString(lines[k], x, y, anchor);
        }
    }

    /**
     * Draws text in font fontId, centred in the item bounds (anchor holds Graphics' centre
     * anchors). Style 0 draws no background; an active item is underlined.
     */
    public void drawText(Graphics g, String text, int fontId, int anchor, int style, int textColor, int bgColor, boolean active) {
        Font font = Ui.fontOf(fontId);
        int x = (anchor & Graphics.HCENTER) != 0 ? itemX + itemWidth / 2 : itemX;
        int y = (anchor & Graphics.VCENTER) != 0 ? itemCenterY - font.getHeight() / 2 : itemY;
        if (style != 0) {
            g.setColor(bgColor);
            g.fillRect(itemX, y - 1, itemWidth, font.getHeight() + 2);
        }
        g.setFont(font);
        g.setColor(textColor);
        g.drawString(text, x, y, ((anchor & Graphics.HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
        if (active)
            g.drawLine(x - font.stringWidth(text) / 2, y + font.getHeight(), x + font.stringWidth(text) / 2, y + font.getHeight());
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public int getLeftCommand() {
        return leftCommand;
    }

    public int getRightCommand() {
        return rightCommand;
    }

    /**
     * The menu (text 10, buttons to play, to the item list and to exit) and two item list pages
     * that point at each other.
     */
    public static void loadScreens() {
        Screen menu = new ItemListScreen();
        menu.addWidget(new TextLabel(10, Graphics.HCENTER));
        menu.addWidget(new Button(11, 4102, 0));
        menu.addWidget(new Button(12, 4101, 1));
        menu.addWidget(new Button(13, 4103, 0));
        menu.rightCommand = -1;
        screens = new Screen[] {menu, itemPage(1, -1, 2), itemPage(2, 1, -1)};
    }

    private static Screen itemPage(int page, int leftTarget, int rightTarget) {
        Screen screen = new ItemListScreen();
        screen.addWidget(new TitleItem(20 + page, page));
        screen.addWidget(new SeparatorItem());
        screen.addWidget(new TextLabel(30 + page));
        screen.addWidget(new ItemRef(leftTarget, rightTarget));
        return screen;
    }

    /** Every screen back at its first focusable item, unscrolled. */
    public static void resetAll() {
        for (int s = 0; s < screens.length; s++) {
            Screen screen = screens[s];
            screen.scroll = 0;
            screen.focus = -1;
            for (int k = screen.itemCount - 1; k >= 0; k--)
                if (screen.items[k].isFocusable())
                    screen.focus = k;
        }
    }
}
