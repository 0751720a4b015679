/*
 * Runs loading off the UI thread: mode 0 first performs full startup and asset loading, then every
 * mode loads data, applies settings and resets screens. progress reaches 100 only on success; any
 * Throwable sets result to -1.
 */
package game;

import unnamed.HG;

public final class LoaderThread extends Thread {
	public int id;

	public int mode;

	public int result;

	/**
	 * A number between 0 and 100 representing the loading progress.
	 */
	public int progress;

	public LoaderThread(int mode, int id) {
		progress = 0;
		this.mode = mode;
		this.id = id;
		result = -1;
	}

	public final void run() {
		try {
			switch (mode) {
			case 0:
				HG.prepare();

				Ui.initialize();

				// preload assets
				Ui.loadResource("/gt");
				Ui.loadResource("/c");
				Ui.loadResource("/f");

				HG.resourcesLoaded = true;
				Ui.loadFonts();
				Ui.loadImages();
				Screen.loadScreens();

				break;
			}

			// keep the load result unless loading reported -1
			int loadResult;
			if ((loadResult = HG.loadData(mode)) != -1) {
				result = loadResult;
			}

			Ui.applySettings(true);

			Ui.restoreState();

			Screen.resetAll();

			Ui.finishSetup();

			// Set only after every step succeeded.
			this.progress = 100;

			HG.sleep(200L);

			System.gc();

			return;
		} catch (Throwable error) {
			result = -1;
		}
	}
}
