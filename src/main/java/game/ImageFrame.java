package game;

import javax.microedition.lcdui.Image;

/**
 * An image paired with a frame index.
 */
public final class ImageFrame {
	
	/** Reference to the image. */
	public Image image;
	
	/**
	 * Stored as given; nothing here checks it against the image.
	 */
	public int frameIndex;
	
	public ImageFrame(Image image, int frameIndex) {
		this.image = image;
		this.frameIndex = frameIndex;
	}
	
}
