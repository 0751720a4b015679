package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Screen that jumps to the targets of its first ItemRef with the
 * navigation keys and draws arrows for them.
 */
public final class ItemListScreen extends Screen {

	/** Title id of the last painted TitleItem. */
	public static int currentTitle = 0;

	/** Index of the last painted TitleItem. */
	public static int currentIndex = 0;
	
	private int leftTarget = -1;
	
	private int rightTarget = -1;
	
	/**
	 * Lays out the screen and takes the navigation targets from the
	 * first ItemRef among the items.
	 */
	public final void updateLayout() {
		super.updateLayout();

		ItemRef ref = null;

		// find targets
		for (int i = 0, nItems = items.length; i < nItems; ++i) {
			if (this.items[i] instanceof ItemRef) {
				ref = (ItemRef) this.items[i];
				break;
			}
		}

		// set up targets to navigate
		if (ref != null) {
			leftTarget = ref.leftTarget;
			rightTarget = ref.rightTarget;
		}
	}

	public final boolean handleKey(
			int key,
			boolean press,
			boolean repeat)
	{
		// Key 3 jumps to the right target and key 4 to the left. Without a target, the key goes to
		// the base screen.
		switch(key) {
		case 3:
			if (rightTarget != -1) {
				select(rightTarget, focus, false);
				HG.getCurrentScreen().invalidate();
				return true;
			}
			break;
		case 4:
			if (leftTarget != -1) {
				select(leftTarget, focus, false);
				HG.getCurrentScreen().invalidate();
				return true;
			}
			break;
		}
		return super.handleKey(key, press, repeat);
	}
	
	/** Paints the visible items and an arrow for each navigation target. */
	public final void paintItems(Graphics canvas) {
		int y;
		
		// With scroll 0, the first item starts at the vertical middle. Example: top 20 and height
		// 200 give y 120.
		y = top + height / 2 - scroll;

		for (int i = 0; i < itemCount; i++) {
            Widget item = items[i];
            int size = item.size;
			
			// Items wholly above the clip are not drawn but still advance y.
			if (y + size > clipTop) {
				Screen.itemX = left;
				Screen.itemY = y;
				Screen.itemCenterY = y + size / 2;

				Screen.itemWidth = width;
				Screen.itemHeight = size;

				canvas.setClip(canvas.getClipX(), top,
						canvas.getClipWidth(), height);

				// paint the item
				item.draw(canvas);
			}

			// This runs whether or not the item was drawn, so currentTitle tracks the last
			// TitleItem reached.
			if (item instanceof TitleItem) {
				currentTitle = ((TitleItem) item).titleId;
				currentIndex = ((TitleItem) item).index;
			}

			y += size;

			// stop once past the bottom, unless the item is a separator or title
			if (y > bottom
					&& !(item instanceof SeparatorItem)
					&& !(item instanceof TitleItem)) {
				break;
			}
		}
		
		// A right target draws frame 0 at the left edge. A left target draws frame 1 at the right
		// edge.
		if (rightTarget != -1)
			Ui.drawImage(canvas, 0,
					top + height
							/ 2, 260,
					0,
					Graphics.LEFT | Graphics.VCENTER);
		
		if (leftTarget != -1)
			Ui.drawImage(canvas, Ui.screenWidth,
					top + height
							/ 2, 260,
					1,
					Graphics.RIGHT | Graphics.VCENTER);
	}
}
