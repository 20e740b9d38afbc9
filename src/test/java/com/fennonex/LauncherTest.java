/*
 * Drives the launcher's steps under Robolectric. CopyFileActivity unpacks the game's data once,
 * marked by the ccdata preference state, then starts Welcome. With the client package installed,
 * Welcome shows a splash and starts the game on a tap or after 2.5 s; without it, a prompt's
 * button copies the bundled APK from the assets and opens the package installer. clearData runs
 * before and after each test so no files carry over. Activities hand work to background threads,
 * so the helpers poll the main looper rather than idling it once.
 */
package com.fennonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lion.lionbarsdk.modules.LionBarManage;
import com.lion.lionbarsdk.utils.Constants;
import com.lion.lionbarsdk.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * The game package's data folder, where unpacked files are checked and which clearData
	 * deletes.
	 */
	static final File DATA = new File("/data/data/com.belvafen.swordigo");
	static final String GAME = "com.belvafen.swordigo.MainActivity";

	@Before
	@After
	public void clearData() {
		Welcome.delete(DATA);
	}

	/**
	 * Registers com.lion.market with the shadow package manager; its presence decides between
	 * splash and prompt.
	 */
	static void installClient() {
		PackageInfo client = new PackageInfo();
		client.packageName = "com.lion.market";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
	}

	static void idleFor(long millis) {
		// Advances the main looper's clock, running what was posted for that span, so timed posts
		// such as the splash delay fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for an AsyncTask: its background work, then its result on the main thread. */
	static void awaitToast(String text) throws InterruptedException {
		// Polls up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so the
		// task's result can post its toast; the assert then reports the actual text if it never
		// came.
		for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstLaunchUnpacksBothArchivesOnceThroughARotationAndASecondGoesStraightToWelcome() throws Exception {
		// setup() creates, starts and resumes the activity, which shows the progress dialog while
		// unpacking.
		ActivityController<CopyFileActivity> controller = Robolectric.buildActivity(CopyFileActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Rotates during unpacking; the checks below require one Welcome start and all files
		// despite it.
		controller.configurationChange(turned);
		Activity first = controller.get();
		Intent next = StartExample.nextStarted(first);
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());
		// Gives any second unpacking time to post, so the null below shows no further start.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue(new File(DATA, "files/game.dat").exists());
		assertTrue(new File(DATA, "files/settings.dat").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.belvafen.swordigo/main.1.com.belvafen.swordigo.obb").exists());
		// state true marks unpacking as done, which the second launch relies on to skip straight
		// to Welcome.
		assertTrue(first.getSharedPreferences("ccdata", 0).getBoolean("state", false));

		// Clears the recorded dialog so the null below shows the second launch showed none.
		ShadowDialog.reset();
		Activity second = Robolectric.buildActivity(CopyFileActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Welcome.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}

	@Test
	public void anExtractionThatFailsIsDoneAgainOnTheNextLaunch() throws Exception {
		File files = new File(DATA, "files");
		DATA.mkdirs();
		// A plain file stands where the files folder must be, so writing files under it fails and
		// so does the extraction.
		Files.write(files.toPath(), new byte[0]);
		Activity failed = Robolectric.buildActivity(CopyFileActivity.class).setup().get();
		// A failed extraction still moves on to Welcome but leaves state false, so the next launch
		// tries again.
		assertEquals(Welcome.class.getName(), StartExample.nextStarted(failed).getComponent().getClassName());
		assertFalse(failed.getSharedPreferences("ccdata", 0).getBoolean("state", false));

		// Removes the blocking file; as state is still false, this launch unpacks anew.
		files.delete();
		Activity next = Robolectric.buildActivity(CopyFileActivity.class).setup().get();
		assertNotNull(StartExample.nextStarted(next));
		assertTrue(new File(DATA, "files/game.dat").exists());
		assertTrue(next.getSharedPreferences("ccdata", 0).getBoolean("state", false));
	}

	@Test
	public void welcomeWithTheClientShowsTheSplashAndStartsTheGameOnATapOrAfterTwoAndAHalfSeconds() throws Exception {
		installClient();
		// ccplay.dat and an old folder on external storage are set up so the checks after setup
		// show Welcome keeps the first and deletes the second.
		File kept = new File(DATA, "files/ccplay.dat");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
		File packageFolder = new File(Environment.getExternalStorageDirectory(), "com.belvafen.swordigo");
		new File(packageFolder, "old").mkdirs();
		Files.write(new File(packageFolder, "old/file.txt").toPath(), new byte[] {1});

		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals("mine", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
		assertFalse(packageFolder.exists());
		ImageView splash = welcome.findViewById(1001);
		assertNotNull(((BitmapDrawable) splash.getDrawable()).getBitmap());
		// 2400 ms is just under the 2500 ms delay, so nothing has started; the next 100 ms crosses
		// it.
		idleFor(2400);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		idleFor(100);
		Intent game = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GAME, game.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		Welcome tapped = Robolectric.buildActivity(Welcome.class).setup().get();
		((ImageView) tapped.findViewById(1001)).performClick();
		// A tap starts the game at once, without idling.
		assertEquals(GAME, shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());

		// Leaving the splash and coming back before the game starts.
		ActivityController<Welcome> left = Robolectric.buildActivity(Welcome.class).setup();
		// A stop and restart before the delay ends must still leave the game started 2.5 s later.
		left.pause().stop().restart().start().resume();
		idleFor(2500);
		assertEquals(GAME, shadowOf(left.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the prompt's button and checks that the client's APK is copied and the installer opened on it. */
	static void tapInstalls(Welcome welcome, int button) throws Exception {
		// The copy is named from the config's ccplayNameCrack plus .apk in Constants.apkPath;
		// deleting it first makes the length check below prove a fresh copy.
		String apk = new LionBarManage().getConfig(welcome).ccplayNameCrack + ".apk";
		File copy = new File(Constants.apkPath, apk);
		copy.delete();
		welcome.findViewById(button).performClick();
		// The wait toast shows right at the tap, before the copy finishes.
		assertEquals("请稍候...", ShadowToast.getTextOfLatestToast());
		Intent installer = StartExample.nextStarted(welcome);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(copy), installer.getData());
		// Equal lengths between the asset and the copy show the whole APK was written.
		assertEquals(welcome.getAssets().open(apk).available(), copy.length());
	}

	@Test
	public void withoutTheClientThePromptInstallsTheBundledClientBeforeAndAfterARestart() throws Exception {
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).setup();
		Welcome welcome = controller.get();
		int button = Tools.findId(welcome, "one_btn_crack", "id");
		tapInstalls(welcome, button);

		// The prompt must still work after a restart; resetting toasts makes the next check see a
		// new one.
		controller.pause().stop().restart().start().resume();
		ShadowToast.reset();
		tapInstalls(welcome, button);
	}

	@Test
	public void installTaskReportsAnApkThatTheAssetsDoNotHold() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Calls the install task with a name the assets lack: it shows the wait toast, then the
		// failure toast, and opens nothing.
		welcome.installCCplay(welcome, "missing.apk");
		assertEquals("请稍候...", ShadowToast.getTextOfLatestToast());
		awaitToast("安装失败，请重试");
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// No partial copy is left behind.
		assertFalse(new File(Constants.apkPath, "missing.apk").exists());
	}

	@Test
	public void backFromTheInstallPageWithTheClientInstalledLoadsTheGame() {
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).setup();
		Welcome welcome = controller.get();
		// The client appears while Welcome is in the background, as when coming back from the
		// installer.
		installClient();
		controller.pause().stop().restart().start().resume();
		ViewGroup content = welcome.findViewById(android.R.id.content);
		// On resume the prompt is replaced: its button is gone, a FrameLayout holds the content
		// and a dialog shows until the game starts after 2.5 s.
		assertNull(welcome.findViewById(Tools.findId(welcome, "one_btn_crack", "id")));
		assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleFor(2500);
		assertEquals(GAME, shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
