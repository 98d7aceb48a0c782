/*
 * Robolectric tests of app start-up. The first checks that the application's three interstitials
 * are loaded once the main looper has run. The others drive SplashActivity, which fetches the
 * company list and each operator's offer file from the server over stubs/content into the app's
 * files directory, sets the companylist flag in the downloadstatus preferences, then starts
 * MainActivity and finishes. MainActivity shows the downloaded names. AppTestBase points the app's
 * URLs at that server before each test.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {

	@Test
	public void applicationAsksForItsThreeInterstitials() {
		GlobalState app = (GlobalState) context();
		// Ad loads report back through tasks posted to the main looper, so isLoaded stays false
		// until this idle runs them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.mInterstitialAd1.isLoaded());
		assertTrue(app.mInterstitialAd2.isLoaded());
		assertTrue(app.mInterstitialAd3.isLoaded());
	}

	@Test
	public void splashDownloadsTheFilesThenOpensTheCompanyList() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		final File files = context().getFilesDir();
		// Downloads finish in the background, so the checks below wait for both the jio.json file
		// and the companylist flag.
		await(() -> new File(files, "jio.json").exists()
				&& context().getSharedPreferences("downloadstatus", Context.MODE_PRIVATE).getBoolean("companylist", false));
		assertTrue(new File(files, "companylist.json").length() > 0);
		// The saved airtel.json must equal the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/freemobilerecharge/airtel.json")),
				Files.readAllBytes(new File(files, "airtel.json").toPath()));
		assertTrue(new File(files, "vodafoneidea.json").length() > 0);

		// Advancing the main looper clock by two seconds lets the splash start the next screen
		// after its downloads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list);
		// The served list holds three names, and row 1 must read Vodafone Idea.
		assertEquals(3, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Vodafone Idea", row.getText().toString());
	}

	@Test
	public void splashDownloadsACompanyListUrlWithoutQuery() throws Exception {
		// Dropping "?dl=1" from the list URL checks that the splash still fetches and saves the
		// list without a query string.
		Constants.companies = Constants.companies.replace("?dl=1", "");
		Robolectric.buildActivity(SplashActivity.class).setup();
		await(() -> context().getSharedPreferences("downloadstatus", Context.MODE_PRIVATE).getBoolean("companylist", false));
		assertTrue(new File(context().getFilesDir(), "companylist.json").length() > 0);
	}
}
