/*
 * Shared Robolectric base for the app tests. Before each test it makes sure one content server
 * over stubs/content is running and points Constants.companies and Constants.baseUrl at it. Its
 * helpers reach the application context, take the network away, seed files in the app's private
 * storage, and run the main looper until background work finishes.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against the stand-in content server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static and created lazily, so one server on a free loopback port serves every test in the
	 * run; nothing here stops it.
	 */
	private static ContentServer server;

	@Before
	public void pointAtContentServer() throws IOException {
		if (server == null) {
			server = new ContentServer(new File("stubs/content"));
		}
		Constants.companies = server.url() + "freemobiletalktime/companylist.json?dl=1";
		// The base URL ends in a slash, so callers append a bare file name such as
		// "jio.json?dl=1".
		Constants.baseUrl = server.url() + "freemobilerecharge/";
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the active network info and the network list makes the app's connectivity
		// checks see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
	}

	static void writeAppFile(String name, String content) throws IOException {
		try (FileOutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(content.getBytes());
		}
	}

	/** Runs the main looper until the app's background work has made done true. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to ten seconds. Each round drains the main looper so that
		// callbacks posted by background work can run. On timeout, fail throws, which ends the
		// loop.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
