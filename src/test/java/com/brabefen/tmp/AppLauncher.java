/*
 * Runs one test that boots the app as a phone would and dumps what the first screen shows. The
 * launcher activity is looked up through the package manager and built through its full lifecycle.
 * After it is given time for background work, its window's view tree is walked for visible texts
 * and drawn into a bitmap.
 */
package com.brabefen.tmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host (mvn -q test -Dtest=AppLauncher): the phone reports
 * Bluetooth LE, the manifest's launcher activity runs its real lifecycle, the texts on screen are
 * printed and a screenshot is saved as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set before the activity is built so its creation already sees Bluetooth LE as present.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Thread.sleep(4000); // the rings' start-up animation
		// The sleep lets background threads run in real time; idling then runs the main-thread
		// work they posted, such as redraws.
		ShadowLooper.idleMainLooper();

		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// Sized from the decor view's laid-out size; the target directory must exist for the file
		// to open.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	private static void printTexts(View view) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
