// The ad service's key, passed with every AdHelper call (the ad stand-in needs none).
package app.config;

public final class ApiConfig {
    public static final String adsKey = "";

    private ApiConfig() {
    }
}
