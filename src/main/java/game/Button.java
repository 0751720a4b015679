/*
 * A labelled, focusable widget that runs HG.executeCommand with its stored action id and parameter
 * when an accept key arrives while it is enabled. Drawing frames the item rectangle and picks
 * label colours by state: disabled, focused on the current owner screen, or normal.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The Button widget class. 
 */
public class Button extends Widget {
    
    /** The label of the button. */  
    public String label;
    
    protected int textColor;
    
    protected int bgColor;
    
    protected int focusStyle;
    protected int focusTextColor;
    protected int focusBgColor;
    
    /**
     * -1 when built from a resource id alone.
     */
    private int actionId;
    public int actionParam;
    
    public Button() {
        textColor = Ui.getColor(15);
        bgColor = Ui.getColor(16);
        focusStyle = 2;
        focusTextColor = Ui.getColor(19);
        focusBgColor = Ui.getColor(20);
        
        visible = true;
    }
    
    /**
     * The byte argument has no effect; the button gets action -1 and parameter 0.
     */
    public Button(int labelResID, byte ignored) {
        this(labelResID);
    }
    
    private Button(int labelResID) {
        this(labelResID, -1, 0);
    }
    
    public Button(int labelResID, int action, int actionParam) {
    	this(Ui.getString(labelResID), action, actionParam);
    }
    
    public Button(String label, int action, int actionParam) {
        this();
        setLabel(label);
        setAction(action, actionParam);
    }
    
    public final void setLabel(String label) {
        this.label = Ui.formatLabel(label);
    }
    
    public final void setAction(int action, int actionParam) {
        this.actionId = action;
        this.actionParam = actionParam;
    }
    
    /**
     * Example: image 5 height 8 and font height 12 give max(8, 12) + 8 + 3 = 23.
     */
    public void layout() {
        size = Math.max(Ui.imageHeight(5), Ui.fontHeight(3)) + Ui.imageHeight(5) + 3;
    }
    
    /**
     * Only an enabled button takes the focus.
     */
    public boolean isFocusable() {
        return super.enabled;
    }
    
    /** The accept keys run an enabled button's command. */
    public boolean handleKey(int key, boolean press) {
        if ((key == 6 || key == 7) && isFocusable()) {
            HG.executeCommand(actionId, actionParam);
            return true;
        }
        return false;
    }
    
    public void draw(Graphics canvas) {
    	paintBackground(canvas);
    	paintLabel(canvas);
    }
    
    /**
     * Frames the item only while it is focused on the current screen, inset by the image 5 size on
     * each side; e.g. width 100 with padding 6 gives 88.
     */
    public final void paintBackground(Graphics canvas) {
        if (
            isOwnerActive() &&
            HG.getCurrentScreen() == owner)
        {
            int hPadding = Ui.imageWidth(5);
            int vPadding = Ui.imageHeight(5);
            
            Ui.drawFrame(
                canvas,
                Screen.itemX + hPadding, Screen.itemY + vPadding,
                Screen.itemWidth - (hPadding << 1), Screen.itemHeight - (vPadding << 1),
                5);
        }
    }
    
    /**
     * Disabled uses style 0, colour 15 and background 0; focused uses the focus fields; otherwise
     * style 1 with the normal colours.
     */
    public final void paintLabel(Graphics canvas) {
    	int textStyle;
    	int textColor;
    	int bgColor;
    	
        if (!super.enabled) {
            textStyle = 0;
            textColor = Ui.getColor(15);
            bgColor = 0;
            
        } else if (
            isOwnerActive() &&
            HG.getCurrentScreen() == owner)
        {
        	textStyle = focusStyle;
        	textColor = focusTextColor;
        	bgColor = focusBgColor;
            
        } else {
        	textStyle = 1;
        	textColor = this.textColor;
        	bgColor = this.bgColor;
            
        }
        
        paintText(canvas, textStyle, textColor, bgColor);
    }
    
    protected void paintText(Graphics canvas, int textStyle, int textColor, int bgColor) {
        int hPadding = Ui.imageWidth(5);
        
        // Narrows the shared Screen item rectangle in place, so paintBackground must run first, as
        // draw does, to frame the unnarrowed area.
        Screen.itemX += hPadding;
        Screen.itemWidth -= hPadding << 1;
        
        super.owner.drawText(
            canvas, label, 3, 3,
            textStyle, textColor, bgColor, isOwnerActive());
    }
    
}
