/*
 * Tests the options menu in the toolbar of LuckyDrawActivity and MainActivity. Rate and More apps
 * start view intents for the store. Share starts a "Share via" chooser around a plain-text intent
 * that ends with the store page. When no activity can take a store intent, rate tries the web page
 * and then a toast, and more apps toasts. Refresh swaps its icon for a spinner while the company
 * list and the offer files are downloaded again, then removes it.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OptionsMenuTest extends AppTestBase {
	static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.veldalia.freerecharge";

	/** The options menu the activity put into its action bar. */
	static Menu menu(Activity activity) {
		// The toolbar menu is filled by work posted to the main looper, so the looper is drained
		// before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The support library's action bar is a Toolbar with this id, and its menu holds the
		// activity's items.
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void rateMoreAppsAndShareStartTheirIntents() {
		Activity draw = Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
		Menu menu = menu(draw);
		menu.performIdentifierAction(R.id.rate, 0);
		// Rate asks for the market scheme with the app's package id.
		assertEquals("market://details?id=com.veldalia.freerecharge", shadowOf(draw).getNextStartedActivity().getDataString());
		menu.performIdentifierAction(R.id.moreapps, 0);
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
				shadowOf(draw).getNextStartedActivity().getDataString());

		menu.performIdentifierAction(R.id.menu_item_share, 0);
		Intent chooser = shadowOf(draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Free Mobile Recharge app", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text ends with the web store page in brackets.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("(" + STORE_PAGE + ")"));
	}

	@Test
	public void storeLinksFallBackWhenNothingTakesThem() throws Exception {
		// With activity checking on, starting an intent that nothing resolves throws, which drives
		// the app into its fallbacks.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity main = CompanyListTest.mainWithDownloadedList().get();
		Menu menu = menu(main);
		menu.performIdentifierAction(R.id.rate, 0);
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
		menu.performIdentifierAction(R.id.moreapps, 0);
		// More apps has no web fallback; it only toasts.
		assertEquals("Currently More apps not available.Visit again", ShadowToast.getTextOfLatestToast());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		// Only the web store page gains a handler; the market intent still resolves to nothing, so
		// rate now falls back to the browser instead of the toast.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
		menu.performIdentifierAction(R.id.rate, 0);
		assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void refreshDownloadsTheListAndOffersAgainBehindASpinner() throws Exception {
		writeAppFile("companylist.json", "[\"Airtel\"]");
		writeAppFile("airtel.json", "[]");
		// Seeds a one-name list and an empty Airtel file, so the checks below can tell downloaded
		// content from old content.
		context().getSharedPreferences("downloadstatus", Context.MODE_PRIVATE).edit().putBoolean("companylist", true).commit();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = menu(main);
		final MenuItem refresh = menu.findItem(R.id.action_refresh);
		menu.performIdentifierAction(R.id.action_refresh, 0);
		// While refresh runs, its action view is a spinner.
		assertTrue(refresh.getActionView() instanceof ProgressBar);

		final File files = context().getFilesDir();
		// Refresh is done when the spinner is gone. jio.json was never seeded and is absent from
		// the old list, so its presence shows offers were fetched for the new list.
		await(() -> refresh.getActionView() == null && new File(files, "jio.json").exists());
		// The saved list is replaced by the served one, and airtel.json by its served content,
		// which contains AIR50.
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/content/freemobiletalktime/companylist.json"))),
				read(new File(files, "companylist.json")));
		assertTrue(read(new File(files, "airtel.json")).contains("AIR50"));
		assertTrue(new File(files, "vodafoneidea.json").exists());
	}
}
