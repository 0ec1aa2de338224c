/*
 * Runs as a JUnit test so that Robolectric supplies the app, its resources and native drawing. It
 * asserts nothing: its output is the printed text and the image file.
 */
package com.pellarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import trackingserver.TrackingServer;

/**
 * The start: runs the tracking server's stand-in, points "HostUrl" at it, launches the app from its
 * launcher intent, prints the entries that the screen shows and writes target/menu_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		TrackingServer server = new TrackingServer();
		Context app = RuntimeEnvironment.getApplication();
		// HostUrl is saved before the activity is built, so anything the app reads from that key
		// at launch points at the local server.
		new Preferences(app, app.getPackageName()).saveValueIntoPreference("HostUrl", server.url());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the manifest's launch intent, so the run follows whichever
		// activity the manifest marks as the entry point.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and have a size before they are read and drawn.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println(launcher.getSimpleName() + " shows:");
		printTexts(screen.findViewById(android.R.id.content));

		View decor = screen.getWindow().getDecorView();
		// The size comes from the decor view after layout; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the test run's working directory, and the target
		// folder must already exist or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/menu_screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/menu_screen.png; tracking server at " + server.url());
		server.stop();
	}

	private static void printTexts(View view) {
		// Walks the views depth first and prints each TextView in child order. Buttons extend
		// TextView, so their labels print too, while views that are neither TextView nor group are
		// skipped.
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
