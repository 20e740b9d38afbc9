// Stand-in for the lion bar SDK's constants, which can't be had here.
package com.lion.lionbarsdk.utils;

import android.os.Environment;

public class Constants {
	/** Where APK copies are kept, on external storage. */
	public static final String apkPath = Environment.getExternalStorageDirectory() + "/ccplay/apk";
}
