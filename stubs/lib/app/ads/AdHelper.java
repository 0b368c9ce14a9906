// Stand-in for the ad service: the ads are not rebuilt, so asking for an interstitial or loading an
// ad shows nothing and leaves the screen as it is.
package app.ads;

import android.app.Activity;

public final class AdHelper {

    private AdHelper() {
    }

    public static void showInterstitialAd(String adUnitId, Activity activity, String key) {
    }

    public static void loadAd(String adUnitId, Activity activity, String key) {
    }
}
