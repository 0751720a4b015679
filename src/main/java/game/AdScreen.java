/*
 * Drives an ad banner flow through static state shared by every AdScreen. initAds builds the
 * provider and shows the first screen; accepting it starts an AdLoader thread behind a loading
 * screen, and addAd stores each banner it receives, keeping only the newest. paintBanner draws
 * that banner each frame and, outside layout 0, shrinks Ui.screenHeight by the banner height and
 * starts a new load every minute.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class AdScreen extends Screen {
	/**
	 * Set by showError; the value 131076 blocks the accept keys and the left command in modes 0
	 * and 1. Every constructor resets it to -1.
	 */
	private static int errorCode;

	/**
	 * Stays -1 until initAds sets 1. paintBanner draws only for 0 (top) or 1 (bottom); any other
	 * value skips drawing but still shrinks the height.
	 */
	private static int layoutMode = -1;

	private static boolean notified = false;

	private static Vector ads = null;

	private static int defaultState;

	private static int readyState;

	private static int errorState;

	private static int backCommand;

	/**
	 * Non-null while a load may be running, so startAdThread starts no second thread; addAd and
	 * clearAdThread set it back to null.
	 */
	private static Thread adThread;

	private static int bannerHeight = 25;

	private static bf adProvider;

	private static long nextRefreshTime = -1L;

	/**
	 * Static, so constructing any AdScreen changes the mode seen by all of them: 0 from initAds, 1
	 * from showError, 2 while loading, 3 from showNextAd, 4 from addAd, 7 after back in mode 3.
	 */
	public static int mode;

	public AdScreen() {
		mode = 0;
		errorCode = -1;
	}

	private AdScreen(int mode, int state) {
		AdScreen.mode = mode;
		this.state = state;

		errorCode = -1;
		this.leftCommand = 0;
		this.lastLeftCommand = -999;
		this.rightCommand = backCommand;
		this.lastRightCommand = -999;
	}

	public final boolean handleKey(int key, boolean repeat, boolean repeatable) {
		switch (key) {
		case 6:
		case 7:
			switch (mode) {
			case 0:
			case 1:
				// initAds passes 131076 to showError when the provider cannot be created; the key
				// is then left unconsumed.
				if (errorCode == 131076) {
					return false;
				}

				startAdThread();

				if (mode == 0 || mode == 1) {
					// Mode 2 reports no left or right command, so this screen offers no soft-key
					// exit.
					AdScreen screen = new AdScreen(2, defaultState);
					screen.addWidget(new TextLabel(131075, Graphics.HCENTER
							| Graphics.TOP));
					HG.showScreen(screen);
				}

				return true;
			case 3:
				openAd();

				return true;
			case 4:
				HG.resetScreens();
				showNextAd();

				return true;
			default:
				return super.handleKey(key, repeat, repeatable);
			}
		case 8:
			switch (mode) {
			case 0:
			case 1:
				HG.executeCommand(4100, 0);

				return true;
			case 3:
				HG.closeScreen();
				startAdThread();

				HG.refresh();

				mode = 7;

				return true;
			default:
				return super.handleKey(key, repeat, repeatable);
			}
		default:
			return super.handleKey(key, repeat, repeatable);
		}
	}

	private static void startAdThread() {
		if (HG.getCurrentScreen() instanceof AdScreen) {
			HG.closeScreen();
		}

		if (adThread != null) {
			return;
		}

		adThread = new Thread(new AdLoader());
		adThread.start();

	}

	public final void onHide() {
	}

	public final void onShow() {
	}

	public static void initAds(int loadingMode) {
		layoutMode = 1;

		ads = new Vector();

		defaultState = 1;
		errorState = 4;
		readyState = 3;
		backCommand = 1;

		String url = Ui.getAppProperty("hg-ad-server-url");

		try {
			// the provider class is loaded by name
			adProvider = (bf) Class.forName("game.bf").newInstance();

			adProvider.serverUrl = url;
		} catch (Exception exception) {
			showError(131076);

			return;
		}

		AdScreen screen = new AdScreen(0, readyState);
		screen.addWidget(new TextLabel(131080));
		HG.showScreen(screen);

		HG.refresh();

	}

	public final void updateLayout() {
		super.updateLayout();

		if (state == readyState) {
			left = 0;

			width = Ui.screenWidth;
		}
	}

	public final int getLeftCommand() {
		switch (mode) {
		case 0:
		case 1:
		case 3:
		case 4:
			if (errorCode == 131076) {
				return -1;
			}

			return 0;
		case 2:
		default:
			return -1;
		}
	}

	public final int getRightCommand() {
		switch (mode) {
		case 0:
		case 1:
		case 3:
			return backCommand;
		case 2:
		default:
			return -1;
		}
	}

	/**
	 * Height is restored even when no ad is stored; only the first stored banner is shown.
	 */
	public static void showNextAd() {
		// use the full screen height before showing the ad screen
		updateScreenHeight(true);

		if (ads != null && ads.size() >= 1) {
			AdScreen screen = new AdScreen(3, 0);
			screen.addWidget(new TextLabel(131072, Graphics.HCENTER));
			screen.addWidget(new BannerMessage((AdBanner) ads.elementAt(0)));

			HG.showScreen(screen);
		}
	}

	public static void showError(int code) {
		if (HG.getCurrentScreen() instanceof AdScreen) {
			HG.closeScreen();
		}

		AdScreen screen = new AdScreen(1, errorState);

		// Assigned after the constructor, which resets errorCode to -1; the reverse order would
		// lose the code.
		errorCode = code;

		screen.addWidget(new TextLabel(Ui.formatMessage(Ui.getString(errorCode))));

		HG.showScreen(screen);
	}

	/**
	 * true sets the full display height. false subtracts the banner image height, e.g. 320 - 50 =
	 * 270, and handles the refresh timing.
	 */
	private static void updateScreenHeight(boolean isFullScreen) {
		Displayable display = Display.getDisplay(HG.instance).getCurrent();

		if (isFullScreen) {
			Ui.screenHeight = display.getHeight();

			return;
		}

		if (!ads.isEmpty()) {
			AdBanner banner = (AdBanner) ads.elementAt(0);

			int imageHeight = banner.getImage().getHeight();

			// leave room for the banner
			Ui.screenHeight = display.getHeight() - imageHeight;

			// request a new ad once a minute
			if (nextRefreshTime < System.currentTimeMillis()) {
				// The first pass only sets the deadline 60 s ahead; each later expiry sets a new
				// deadline and starts a load.
				if (nextRefreshTime != -1L) {
					nextRefreshTime = System.currentTimeMillis() + 60000L;

					startAdThread();
				} else {
					nextRefreshTime = System.currentTimeMillis() + 60000L;
				}
			}
		}
	}

	public static void measureScreen(Graphics canvas) {
		Displayable display = Display.getDisplay(HG.instance).getCurrent();

		Ui.screenHeight = display.getHeight();
	}

	/**
	 * Images are drawn against the reduced height, then measureScreen restores the full height so
	 * the banner sits at the display bottom, and updateScreenHeight shrinks it again. Any
	 * exception, such as an empty ads vector, is printed and skips the rest, overlay included.
	 */
	public static void paintBanner(Graphics canvas) {
		try {
			int height;

			AdBanner banner = (AdBanner) ads.elementAt(0);

			height = bannerHeight = banner.getImage().getHeight();

			Ui.drawImage(canvas, 0, Ui.screenHeight,
					242,
					0, Graphics.LEFT | Graphics.BOTTOM);

			Ui.drawImage(canvas, Ui.imageWidth(242) / 2,
					Ui.screenHeight - Ui.imageHeight(242) / 2,
					248,
					0, Graphics.HCENTER | Graphics.VCENTER);

			// This resets screenHeight to the full display height, so the banner below is placed
			// at the bottom before updateScreenHeight shrinks the area again.
			measureScreen(canvas);

			switch (layoutMode) {
			case 0:
				canvas.setColor(0, 0, 0);
				canvas.setClip(0, 0, Ui.screenWidth, height);
				canvas.fillRect(0, 0, Ui.screenWidth, height);
				canvas.drawImage(banner.getImage(), Ui.screenWidth >> 1, 0,
						Graphics.HCENTER | Graphics.TOP);

				break;
			case 1:
				canvas.setColor(0, 0, 0);
				canvas.setClip(0, 0, Ui.screenWidth, Ui.screenHeight + height);
				canvas.fillRect(0, Ui.screenHeight - height, Ui.screenWidth, Ui.screenHeight);
				canvas.drawImage(banner.getImage(), Ui.screenWidth >> 1, Ui.screenHeight
						- height, Graphics.HCENTER | Graphics.TOP);

				break;
			}

			// move translate accordingly
			switch (layoutMode) {
			case 0:
				if (!(ads == null || ads.isEmpty())) {
					bannerHeight = ((AdBanner) ads.elementAt(0)).getImage()
							.getHeight();
				}

				// Skipped when the offset already equals bannerHeight, since translate adds to the
				// current offset.
				if (canvas.getTranslateY() != bannerHeight) {
					canvas.translate(0, bannerHeight);
				}

				break;
			default:
				// update the screen height
				updateScreenHeight(false);
			}

			Ui.drawOverlay(canvas);
		} catch (Exception ex) {
			System.out.println("EXCEPTION " + ex);
		}
	}

	public static void openAd() {
		if (ads.isEmpty()) {
			return;
		}

		// open the link of the current ad
		Ui.openLink(((AdBanner) ads.elementAt(0)).url,
				true);

		HG.closeScreen();
		startAdThread();
		HG.instance.pauseApp();
	}

	static bf getAdProvider() {
		return adProvider;
	}

	/**
	 * Non-banner objects are ignored. With an empty list this shows error -1; the first stored
	 * banner also shows the mode 4 notice once. A second banner makes the size 2, and the oldest
	 * at index 0 is dropped. Clearing adThread lets the next startAdThread begin a load.
	 */
	static void addAd(Object ad) {
		if (ad == null) {
			return;
		}

		if (ad instanceof AdBanner) {
			ads.addElement(ad);
		}

		if (ads.size() < 1) {
			// ad not valid
			showError(-1);
		} else if (!notified) {
			AdScreen screen = new AdScreen(4, 0);
			screen.addWidget(new TextLabel(131073, Graphics.HCENTER | Graphics.TOP));
			HG.showScreen(screen);

			notified = true;
		}

		// keep only the newest ad
		if (ads.size() > 1) {
			ads.removeElementAt(0);
		}

		adThread = null;
	}

	static Thread clearAdThread() {
		return adThread = null;
	}

	public static Vector getAds() {
		return ads;
	}
}
