// Stand-in for the lion bar SDK's analytics agent, which can't be had here: it sends nothing.
package com.lion.lionbarsdk;

import android.content.Context;

public class TCAgent {

	public static void onEvent(Context context, String event) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
