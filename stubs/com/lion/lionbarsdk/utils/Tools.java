// Stand-in for the lion bar SDK's helpers, which can't be had here.
package com.lion.lionbarsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

	/** The id of the resource of that name and type in the app's own package, or 0. */
	public static int findId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
