// Stand-in for the lion bar SDK's analytics agent, which can't be had here: it keeps what it is
// given and sends nothing.
package com.lion.lionbarsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
	public static final List<String> events = new ArrayList<String>();
	public static Context resumed;

	public static void onEvent(Context context, String event) {
		events.add(event);
	}

	public static void onPause(Context context) {
		resumed = null;
	}

	public static void onResume(Context context) {
		resumed = context;
	}
}
