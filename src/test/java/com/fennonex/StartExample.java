package com.fennonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belvafen.swordigo.GameView;
import com.belvafen.swordigo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * README's start example: it does the launcher's part on a device that has the client
 * (com.lion.market) installed. It starts CopyFileActivity as a launcher would, follows each activity
 * that it starts, and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	static Intent nextStarted(Activity activity) throws InterruptedException {
		// CopyFileActivity unpacks on a thread of its own, then hands back to the main thread.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(10);
		}
		return null;
	}

	static String describe(View view) {
		StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			text.append(" [");
			for (int i = 0; i < group.getChildCount(); i++)
				text.append(i > 0 ? ", " : "").append(describe(group.getChildAt(i)));
			text.append("]");
		}
		return text.toString();
	}

	static void show(String name, Activity activity) {
		System.out.println(name + " shows: " + describe(activity.findViewById(android.R.id.content)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println(name + " dialog: " + shadowOf(dialog).getTitle() + " / "
					+ ((android.app.ProgressDialog) dialog).getListView());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println(name + " toast: " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startsFromTheLauncher() throws Exception {
		PackageInfo client = new PackageInfo();
		client.packageName = "com.lion.market";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), CopyFileActivity.class.getName());
		Activity copy = Robolectric.buildActivity(CopyFileActivity.class, launch).setup().get();
		show("CopyFileActivity", copy);
		Intent next = nextStarted(copy);
		System.out.println("CopyFileActivity unpacked its data and starts: " + next.getComponent().getClassName());

		Activity welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		show("Welcome", welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("Welcome starts: " + next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		show("MainActivity", main);
		View content = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(content);
		assertEquals(GameView.class, content.getClass());
	}
}
