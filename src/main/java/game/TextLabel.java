/*
 * Holds a text that layout wraps to the owner screen's width into lines, and that draw hands to
 * the owner for painting. Constructors given a label index look up the text through Ui.label and
 * default to align 4. The String constructor uses align 1. All constructors use font 1 unless one
 * is given.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget {
    public String text;
    protected String lines[];
    protected byte align;
    protected byte font;
    protected byte colorMode;
    protected int color;
    protected int colorAlt;

    public TextLabel() {
        colorMode = 0;
        color = Ui.getColor(12);
        colorAlt = 0;
    }

    public TextLabel(int labelIdx) {
        this(labelIdx, 4);
    }

    public TextLabel(int labelIdx, int align) {
        this(labelIdx, align, 1);
    }

    public TextLabel(int labelIdx, int align, int font) {
        this(Ui.label(labelIdx), align, font);
    }

    public TextLabel(String text) {
        this(text, 1, 1);
    }

    private TextLabel(String text, int align, int font) {
        colorMode = 0;
        color = Ui.getColor(12);
        colorAlt = 0;
        this.text = text;
        this.align = (byte) align;
        this.font = (byte) font;
    }

    /**
     * Switching colorMode to 4 makes the owner draw with both the primary and the alternate
     * colour.
     */
    public final void setColor(int primary, int alt) {
        colorMode = 4;
        color = primary;
        colorAlt = alt;
    }

    /**
     * Must run before draw, which reads lines. size is the line count times the font's line
     * height; mode 1 adds 2 and modes 2 and 3 add 1. An owner of kind 19 replaces color with
     * colour 13, and this happens even after setColor.
     */
    public void layout() {
        lines = Ui.wrap(text, Ui.fontOf(font), owner.width);
        size = lines.length * Ui.lineHeight(font);
        if (owner.kind == 19)
            color = Ui.getColor(13);
        switch (colorMode) {
            case 1:
                size += 2;
                break;

            case 2:
            case 3:
                size++;
                return;
        }
    }

    public void draw(Graphics g) {
        owner.drawLines(g, lines, font, align, colorMode, color, colorAlt);
    }
}
