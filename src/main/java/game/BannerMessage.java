/*
 * A widget that shows an AdBanner's image, with its height taken from that image.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Shows an ad's image, centred in its item bounds.
 */
public final class BannerMessage extends Widget {

    private final AdBanner banner;

    public BannerMessage(AdBanner banner) {
        this.banner = banner;
    }

    public void layout() {
        size = banner.getImage().getHeight();
    }

    public void draw(Graphics g) {
        // The top-centre anchor hangs the image from itemY, so it fills the size pixels that
        // layout reserved.
        g.drawImage(banner.getImage(), Screen.itemX + Screen.itemWidth / 2, Screen.itemY, Graphics.HCENTER | Graphics.TOP);
    }
}
