/*
 * Robolectric tests that launch the app's menu activity and follow it through the house-ad dialog,
 * the open, options and about buttons, pointer selection and the laser view, checking started
 * intents, dialogs, stored settings and ad counts. The ad SDK classes keep static ready flags and
 * shown counters, so every test starts from noAdReady and then sets only the flags it needs.
 * Helpers chain the screens: start launches the menu, next builds whichever activity the previous
 * one started, and pointers joins them to reach the pointer screen. The prefs field reads the
 * package-named preferences the app writes, so tests both seed settings and check them through it.
 */
package us.LanveRia.CatLaser;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.appnext.ads.interstitial.Interstitial;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.ads.UnityAds;

import houseads.HouseAdServer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatLaserTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same file the activities use, so values put here are what they read back, and
	 * what they store can be asserted here.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

	@Before
	public void noAdReady() {
		// The fields are static, so a value left by an earlier test would otherwise make an ad
		// show, or make a counter start above zero.
		InterstitialAd.ready = UnityAds.ready = Interstitial.ready = false;
		InterstitialAd.shown = UnityAds.shown = Interstitial.shown = 0;
		// the house-ad download runs at once, so its result is there when the menu is up
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the app from its launcher entry, as a user does. */
	private OnlyOne start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start, postCreate, resume and visible, so any dialog shown at start
		// is already up when this returns.
		return Robolectric.buildActivity(OnlyOne.class, launch).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the intent the previous activity fired and fails unless it names expected.
		// getNextStartedActivity also removes the intent, so each start is consumed once. The
		// activity is then built from that same intent so that its extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Registers bare package entries with the shadow package manager, so the app's checks for
	 * installed apps find them. Nothing else of those apps exists.
	 */
	private void install(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	private static void idle() {
		// AlertDialog delivers button clicks through a Handler message, so their listeners run
		// only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean showsABuiltInHouseAd(AlertDialog ad) {
		// A drawable set from a resource records that id, while a downloaded bitmap records 0, so
		// a match against houseIcons tells a built-in ad from a downloaded one.
		int icon = shadowOf(((ImageView) ad.findViewById(R.id.q)).getDrawable()).getCreatedFromResId();
		return Arrays.stream(OnlyOne.houseIcons).anyMatch(i -> i == icon);
	}

	// The downloaded house ad and its market link

	@Test
	public void startShowsTheDownloadedHouseAdWhichOpensItsMarketPage() throws Exception {
		// The server must be up before start, because the download happens while the menu is
		// created. It is stopped in finally so that port 80 is free for the next test, even when
		// start throws.
		HttpServer server = HouseAdServer.start();
		OnlyOne menu;
		try {
			menu = start();
		} finally {
			server.stop(0);
		}
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		ImageView image = ad.findViewById(R.id.q);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(BitmapFactory.decodeStream(new java.io.FileInputStream("stubs/houseads/fullscreenad.jpg")).getPixel(32, 32),
				shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		image.performClick();
		assertEquals("market://details?id=com.example.houseapp",
				shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(ad.isShowing());
	}

	// The built-in house ad

	@Test
	public void failedDownloadShowsOneBuiltInHouseAdThatCloses() {
		// No server runs here, so the download fails and the menu falls back to a built-in ad.
		start();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(showsABuiltInHouseAd(ad));
		ad.findViewById(R.id.w).performClick();
		assertFalse(ad.isShowing());
		// Advancing the clock by 5 s shows that closing the ad brings up no other one, because the
		// latest dialog is still the same.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void installedAdvertisedAppFallsBackToABuiltInHouseAd() throws Exception {
		// With the advertised package installed, the downloaded ad is passed over even though the
		// server serves it.
		install("com.example.houseapp");
		HttpServer server = HouseAdServer.start();
		try {
			start();
		} finally {
			server.stop(0);
		}
		assertTrue(showsABuiltInHouseAd(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void installedHouseAppTriesOneInterstitialAndOfflineStartAsksForInternet() {
		// With every package in housePackages installed and no active network, the menu shows a
		// progress dialog and the ready AdMob ad instead of a house ad.
		install(OnlyOne.housePackages);
		InterstitialAd.ready = true;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, InterstitialAd.shown);
		assertTrue(progress.isShowing());
		// After 5 s the progress dialog is gone, there is still only one interstitial, and the
		// offline toast has appeared.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(progress.isShowing());
		assertEquals(1, InterstitialAd.shown);
		assertEquals("Turn on the Internet to enjoy all features of the app", ShadowToast.getTextOfLatestToast());
	}

	// The open button

	@Test
	public void openGoesToPointersFirstThenAsksForARatingUntilRated() {
		OnlyOne menu = start();
		// The first tap goes straight to the pointers. From the second tap on, a rating dialog
		// comes first until the user rates.
		menu.findViewById(R.id.qq).performClick();
		assertEquals(SelectPoint.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.qq).performClick();
		// Declining still opens the pointer screen and leaves rate false, so the dialog is asked
		// again next time.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(SelectPoint.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.getBoolean("rate", false));

		menu.findViewById(R.id.qq).performClick();
		// Accepting opens the app's own market page and stores rate as true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=us.LanveRia.CatLaser", shadowOf(menu).getNextStartedActivity().getDataString());
		assertTrue(prefs.getBoolean("rate", false));

		// Once the user has rated, open starts SelectPoint with no new dialog, which assertSame on
		// the latest dialog proves.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		menu.findViewById(R.id.qq).performClick();
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(SelectPoint.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratingWithNoMarketTriesAnInterstitial() {
		// checkActivities makes startActivity throw when no activity resolves, as on a device
		// without a market app, so the rating's market intent fails. Only Appnext is then ready to
		// be shown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		OnlyOne menu = start();
		menu.findViewById(R.id.qq).performClick();
		// The first tap went to the pointers, so this second tap brings the rating dialog.
		menu.findViewById(R.id.qq).performClick();
		Interstitial.ready = true;
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, Interstitial.shown);
		assertTrue(prefs.getBoolean("rate", false));
	}

	// Options

	@Test
	public void optionsStoreSizeAndSpeedAndGoBack() {
		OnlyOne menu = start();
		menu.findViewById(R.id.ww).performClick();
		OptionsSettings options = next(menu, OptionsSettings.class);
		SeekBar size = options.findViewById(R.id.vrsr);
		SeekBar speed = options.findViewById(R.id.btdrf);
		// Size has six steps (0 to 5), and both bars start at 2 when nothing is stored.
		assertEquals(5, size.getMax());
		assertEquals(2, size.getProgress());
		assertEquals(2, speed.getProgress());
		// setProgress fires the change listeners, which store size and speed at once, with no save
		// step.
		size.setProgress(4);
		speed.setProgress(1);
		assertEquals(4, prefs.getInt("size", -1));
		assertEquals(1, prefs.getInt("speed", -1));
		options.findViewById(R.id.qq).performClick();
		assertTrue(options.isFinishing());
	}

	// About

	@Test
	public void aboutShowsThePrivacyPolicyAndItsButtonTriesAnInterstitial() {
		OnlyOne menu = start();
		menu.findViewById(R.id.qwe).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().contains(OnlyOne.privacyPolicy));
		// Only Unity is ready, so its counter is the one that must rise.
		UnityAds.ready = true;
		about.getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, UnityAds.shown);
	}

	// Pointer selection

	private SelectPoint pointers() {
		OnlyOne menu = start();
		menu.findViewById(R.id.qq).performClick();
		return next(menu, SelectPoint.class);
	}

	@Test
	public void pickedPointerIsStoredAndStartsTheLaser() {
		SelectPoint select = pointers();
		ImageView a = select.findViewById(R.id.a), s = select.findViewById(R.id.s), d = select.findViewById(R.id.d);
		// Tapping a pointer clears its colour filter and puts one on the other two. s stands at
		// index 1, as the stored pointer shows.
		s.performClick();
		assertNull(s.getColorFilter());
		assertNotNull(a.getColorFilter());
		assertNotNull(d.getColorFilter());
		select.findViewById(R.id.q).performClick();
		assertEquals(1, prefs.getInt("pointer", -1));
		assertEquals(MovingPointer.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}

	// Interstitials

	@Test
	public void adsTriesAdMobThenUnityThenAppnextAndShowsOne() {
		// Tapping a pointer also tries an interstitial, and only one ad shows per tap. AdMob comes
		// first while it is ready, then Unity, then Appnext.
		SelectPoint select = pointers();
		select.findViewById(R.id.a).performClick();
		assertEquals(0, InterstitialAd.shown + UnityAds.shown + Interstitial.shown);
		InterstitialAd.ready = UnityAds.ready = Interstitial.ready = true;
		select.findViewById(R.id.a).performClick();
		assertEquals(1, InterstitialAd.shown);
		InterstitialAd.ready = false;
		select.findViewById(R.id.a).performClick();
		assertEquals(1, UnityAds.shown);
		UnityAds.ready = false;
		select.findViewById(R.id.a).performClick();
		assertEquals(1, Interstitial.shown);
		assertEquals(3, InterstitialAd.shown + UnityAds.shown + Interstitial.shown);
	}

	// The laser pointer

	/** A frame that records where the pointer is drawn. */
	private static class Frame extends Canvas {
		Bitmap pointer;
		float x, y;

		Frame() {
			// drawBitmap is captured instead of drawn, so a 1x1 backing bitmap is enough for any
			// other drawing.
			super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// Only the last bitmap drawn is kept, and it is taken to be the pointer.
			pointer = bitmap;
			x = left;
			y = top;
		}
	}

	private static Frame draw(ViewOfLaser view) {
		// The pointer moves on each draw, so successive calls see successive positions.
		Frame frame = new Frame();
		view.draw(frame);
		return frame;
	}

	private static void touch(ViewOfLaser view, float x, float y) {
		// Only ACTION_DOWN is sent, with event time and meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private ActivityController<MovingPointer> laser(int pointer, int size, int speed) {
		// commit writes synchronously, so the activity created next reads these values. Only
		// create runs, so each caller chooses how far the lifecycle goes.
		prefs.edit().putInt("pointer", pointer).putInt("size", size).putInt("speed", speed).commit();
		return Robolectric.buildActivity(MovingPointer.class, new Intent(app, MovingPointer.class)).create();
	}

	private static ViewOfLaser view(Activity laser) {
		// The laser view is the first child of the content frame.
		return (ViewOfLaser) ((ViewGroup) laser.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void laserShowsTheChosenPointerAndRedrawsWhileResumed() throws Exception {
		// This uses pointer 2, size 3 and speed 4.
		ActivityController<MovingPointer> controller = laser(2, 3, 4).start().resume().visible();
		ViewOfLaser view = view(controller.get());
		view.surfaceCreated(view.getHolder()); // as Android does once the surface is there
		Frame frame = new Frame();
		controller.get().getWindow().getDecorView().draw(frame);
		// At size 3 the pointer is a quarter of the screen width, for example 80 px on a 320 px
		// wide screen.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width / 4, frame.pointer.getWidth());
		assertEquals(0xFF1E88E5, frame.pointer.getPixel(frame.pointer.getWidth() / 2, frame.pointer.getHeight() / 2));

		// Waiting 100 ms after clearing shows that the view keeps invalidating itself while
		// resumed. After the pause, one 50 ms wait lets any pending redraw finish before the flag
		// is cleared, so the last check sees only redraws that come after pausing.
		shadowOf(view).clearWasInvalidated();
		Thread.sleep(100);
		idle();
		assertTrue(shadowOf(view).wasInvalidated());
		controller.pause();
		Thread.sleep(50);
		idle();
		shadowOf(view).clearWasInvalidated();
		Thread.sleep(50);
		idle();
		assertFalse(shadowOf(view).wasInvalidated());
	}

	@Test
	public void pointerStepsBySpeedAndJumpsWhenTouchedNearAndNotFarAway() {
		ViewOfLaser view = view(laser(0, 0, 5).get());
		// At speed 5 each frame moves 0 or 14 px on each axis. side is the pointer size at setting
		// 0, one seventh of the width, for example 45 px on a 320 px screen.
		int step = 14, side = app.getResources().getDisplayMetrics().widthPixels / 7;
		boolean moved = false;
		Frame before = draw(view);
		for (int i = 0; i < 10; i++) {
			Frame after = draw(view);
			float dx = Math.abs(after.x - before.x), dy = Math.abs(after.y - before.y);
			assertTrue(dx == 0 || dx == step);
			assertTrue(dy == 0 || dy == step);
			moved |= dx == step || dy == step;
			before = after;
		}
		assertTrue(moved);

		// A touch one pointer side plus one step to the right counts as far away, so the next
		// frame moves at most one step.
		touch(view, before.x + side + step, before.y);
		Frame after = draw(view);
		assertTrue(Math.abs(after.x - before.x) <= step && Math.abs(after.y - before.y) <= step);

		boolean jumped = false;
		// Up to three touches on the pointer's own position are allowed for it to jump more than
		// one step away.
		for (int i = 0; i < 3 && !jumped; i++) {
			touch(view, after.x, after.y);
			Frame next = draw(view);
			jumped = Math.abs(next.x - after.x) > step || Math.abs(next.y - after.y) > step;
			after = next;
		}
		assertTrue(jumped);
	}

	@Test
	public void everyTenthTouchTriesAnInterstitial() {
		ViewOfLaser view = view(laser(1, 2, 2).get());
		InterstitialAd.ready = true;
		// Nine touches show nothing, and the tenth shows the ready AdMob ad.
		for (int i = 0; i < 9; i++) touch(view, 0, 0);
		assertEquals(0, InterstitialAd.shown);
		touch(view, 0, 0);
		assertEquals(1, InterstitialAd.shown);
	}
}
