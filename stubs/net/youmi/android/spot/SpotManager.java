// Stand-in for the Youmi interstitial ("spot") ads, an ad service that is not rebuilt: it loads and
// shows nothing.
package net.youmi.android.spot;

import android.app.Activity;
import android.content.Context;

public class SpotManager {

	public static SpotManager getInstance(Context context) {
		return new SpotManager();
	}

	public void loadSpotAds() {
	}

	public void setSpotOrientation(int orientation) {
	}

	public void showSpotAds(Activity activity) {
	}
}
