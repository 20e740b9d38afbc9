/*
 * Runs the launch path end to end and prints each screen rather than asserting it, save for the
 * final check that MainActivity shows a GameView. Each step builds the next activity from the
 * Intent the previous one started: CopyFileActivity, then Welcome after its 2.5 s delay, then
 * MainActivity. nextStarted is also the poller LauncherTest uses for activities that start their
 * successor from a background thread.
 */
package com.fennonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * README's start example: it does the launcher's part on a device that has the client
 * (com.lion.market) installed. It starts CopyFileActivity as a launcher would, follows each activity
 * that it starts, and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * Returns the first start the activity recorded, or null after about 5 s (500 rounds of 10
	 * ms); idling inside the loop lets a result posted from the worker thread run.
	 */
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

	static String list(File dir) {
		// Files.walk lists the whole tree and is closed by the try; a missing folder gives the
		// exception's text in brackets instead of failing the run.
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			return files.filter(Files::isRegularFile).map(Path::toString).collect(Collectors.toList()).toString();
		} catch (IOException e) {
			return "[" + e + "]";
		}
	}

	/**
	 * Names the view's class and, for a group, its children in order, recursively; a FrameLayout
	 * holding one ImageView gives "FrameLayout [ImageView]".
	 */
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
		// ProgressDialog extends AlertDialog, so CopyFileActivity's progress dialog is printed
		// too.
		if (dialog instanceof AlertDialog && dialog.isShowing())
			System.out.println(name + " dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println(name + " toast: " + ShadowToast.getTextOfLatestToast());
		// Resets the recorded dialog and toast so the next screen's report shows only its own.
		ShadowDialog.reset();
		ShadowToast.reset();
	}

	@Test
	public void startsFromTheLauncher() throws Exception {
		// Removing the data folder makes CopyFileActivity unpack as on a fresh install.
		Welcome.delete(new File("/data/data/com.belvafen.swordigo")); // a fresh install
		LauncherTest.installClient();

		// Shaped like a launcher's Intent so the activity receives the same action and category.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), CopyFileActivity.class.getName());
		Activity copy = Robolectric.buildActivity(CopyFileActivity.class, launch).setup().get();
		show("CopyFileActivity", copy);
		Intent next = nextStarted(copy);
		System.out.println("CopyFileActivity unpacked: " + list(new File("/data/data/" + copy.getPackageName()))
				+ list(Environment.getExternalStorageDirectory()));
		System.out.println("CopyFileActivity starts: " + next.getComponent().getClassName());

		Activity welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		show("Welcome", welcome);
		// Welcome starts the game 2.5 s after setup, so the clock is advanced by exactly that.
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
