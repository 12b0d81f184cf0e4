package com.renrevel.baike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.smspaysdk.api.http.HttpRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.MagazineServer;
import standin.PayServer;

/**
 * Starts the program: the stand-in servers on 127.0.0.1, then the app under Robolectric, its host
 * here, from its manifest (MyApplication, then the launcher activity). It lets the shelf load,
 * prints its rows and saves a screenshot to target/shelf.png. No taps, no checks.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		MagazineServer magazine = new MagazineServer();
		magazine.useAsProxy();
		PayServer pay = new PayServer();
		System.setProperty(HttpRequestBuilder.BASE_URL_PROPERTY, pay.getBaseUrl());

		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + app.getClass().getSimpleName() + ", then " + launcher.getSimpleName());

		ListView shelf = activity.findViewById(R.id.lv_shelf);
		runFor(20000, shelf);
		runFor(2000, null); // the cover pictures
		ListAdapter rows = shelf.getAdapter();
		System.out.println(rows == null ? "the shelf did not load" : "the shelf shows " + rows.getCount() + " books:");
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, shelf);
			System.out.println("  " + text(row, R.id.tv_magazine_term) + "  " + text(row, R.id.tv_content1) + " " + text(row, R.id.tv_content2));
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/shelf.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
		magazine.stop();
		pay.stop();
	}

	/** Runs the main looper for up to ms, or until the list has an adapter. */
	private static void runFor(long ms, ListView until) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && (until == null || until.getAdapter() == null)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
