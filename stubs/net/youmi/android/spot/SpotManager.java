// Stand-in for the Youmi interstitial ("spot") ads, an ad service that is not rebuilt: loading
// marks the ad ready and showing counts the shows.
package net.youmi.android.spot;

import android.app.Activity;
import android.content.Context;

public class SpotManager {
	private static SpotManager instance;
	public boolean loaded;
	public int orientation;
	public int shown;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void loadSpotAds() {
		loaded = true;
	}

	public void setSpotOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void showSpotAds(Activity activity) {
		if (loaded) {
			shown++;
		}
	}
}
