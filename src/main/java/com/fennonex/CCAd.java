/*
 * Wraps the ad library's interstitial (spot) ads: init registers the app, starts loading ad data
 * and sets the orientation, so it must run before showAd can display one.
 */
package com.fennonex;

import android.app.Activity;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

public class CCAd {
	
	public static void init(Activity mActivity){
        AdManager.getInstance(mActivity).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        // 进入页面的时候异步加载广告数据
        SpotManager.getInstance(mActivity).loadSpotAds();
        SpotManager.getInstance(mActivity).setSpotOrientation( 0 );
	}
	
	/**
	 * 展示插播广告
	 * @param mActivity
	 */
    public static void showAd(Activity mActivity) {
    	SpotManager.getInstance(mActivity).showSpotAds(mActivity);
    }

}
