/*
 * Renders a launch to image files for a person to inspect; it asserts nothing. It finds the
 * launcher activity from the intent instead of naming it, and lets the download run on a real
 * background thread, since AsyncTasks are not made to run inline here.
 */
package us.LanveRia.CatLaser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import houseads.HouseAdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app from its launcher entry under Robolectric, with the house-ad stand-in serving,
 * lets the 5 s fallback pass and saves the menu and the dialog over it as PNGs under target/screens.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		HttpServer server = HouseAdServer.start();
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// Loading the class named by the intent keeps this working whichever activity the
			// manifest marks as launcher.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
			Thread.sleep(1000); // the house-ad download runs on a background thread
			// After the sleep, advancing the looper by 5 s runs the fallback, so the dialog holds
			// either the downloaded ad or a built-in one.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			save("menu", menu.getWindow().getDecorView());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			save("dialog", dialog.getWindow().getDecorView());
			ImageView image = dialog.findViewById(R.id.q);
			// A resource id of 0 means the drawable came from the downloaded bitmap.
			int icon = shadowOf(image.getDrawable()).getCreatedFromResId();
			System.out.println("The dialog shows " + (icon == 0 ? "the downloaded house ad" : "the built-in house ad " + app.getResources().getResourceEntryName(icon)));
		} finally {
			server.stop(0);
		}
	}

	private static void save(String name, View view) throws Exception {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		// mkdirs creates the folder on first use, and each run overwrites the files.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
