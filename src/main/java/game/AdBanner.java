package game;

import javax.microedition.lcdui.Image;

/**
 * One ad: its image and the link it opens.
 */
public final class AdBanner {

    private final Image image;

    public final String url;

    public AdBanner(Image image, String url) {
        this.image = image;
        this.url = url;
    }

    public Image getImage() {
        return image;
    }
}
