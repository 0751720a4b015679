package game;

/**
 * Loads one ad through the provider and hands it to AdScreen; a failed load ends the thread and
 * shows the error screen.
 */
final class AdLoader implements Runnable {

    public void run() {
        try {
            AdScreen.addAd(AdScreen.getAdProvider().fetch());
        } catch (Exception e) {
            AdScreen.clearAdThread();
            AdScreen.showError(131077);
        }
    }
}
