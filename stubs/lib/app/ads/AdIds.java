// Stand-in for the ad service's ad unit ids, passed to AdHelper.
package app.ads;

public final class AdIds {
    public static final String interstitialAdUnitId = "interstitial";
    public static final String main = "main";

    private AdIds() {
    }
}
