// Stand-in for the Youmi ad SDK, an ad service that is not rebuilt: it serves nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	public static AdManager getInstance(Context context) {
		return new AdManager();
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
