/*
 * Tests the company list screen, MainActivity. When a list is already saved (the file plus the
 * downloadstatus flag), it shows the names, colours the rows, counts a visit, and opens OfferList
 * with the tapped name and an addcount extra. When nothing is saved, it fetches the list from the
 * server. When offline with nothing saved, it shows a No Network dialog, no list and no visit.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompanyListTest extends AppTestBase {

	static ActivityController<MainActivity> mainWithDownloadedList() throws Exception {
		writeAppFile("companylist.json", "[\"Airtel\", \"Vodafone Idea\", \"Jio\"]");
		// commit writes synchronously, so the flag is in place before setup starts the activity
		// and reads it.
		context().getSharedPreferences("downloadstatus", Context.MODE_PRIVATE).edit().putBoolean("companylist", true).commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static int background(TextView row) {
		// Expects each row's background to be a plain ColorDrawable; the cast throws otherwise.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void listsTheDownloadedCompaniesAndOpensTheTappedOne() throws Exception {
		ActivityController<MainActivity> controller = mainWithDownloadedList();
		MainActivity main = controller.get();
		assertEquals(1, Constants.getVisitCount(main));
		ListView list = (ListView) main.findViewById(R.id.list);
		TextView first = (TextView) list.getAdapter().getView(0, null, list);
		TextView second = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Airtel", first.getText().toString());
		// Row 0 takes the #16957e colour and row 1 white.
		assertEquals(Color.parseColor("#16957e"), background(first));
		assertEquals(Color.WHITE, background(second));

		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(OfferList.class.getName(), opened.getComponent().getClassName());
		assertEquals("Vodafone Idea", opened.getStringExtra("selectedItem"));

		// Pausing and resuming counts a second visit. The addcount sent by the next tap must
		// differ from the first, and the two must sum to 3, so one tap sends 1 and the other 2, in
		// either order.
		controller.pause().resume();
		assertEquals(2, Constants.getVisitCount(main));
		shadowOf(list).performItemClick(1);
		int nextCount = shadowOf(main).getNextStartedActivity().getIntExtra("addcount", 0);
		assertNotEquals(opened.getIntExtra("addcount", 0), nextCount);
		assertEquals(3, opened.getIntExtra("addcount", 0) + nextCount);
	}

	@Test
	public void fetchesTheListFromTheServerWhenNoneIsDownloaded() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list);
		// With no downloadstatus flag, the list is fetched in the background, so the adapter
		// exists only after the looper has run its result.
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Jio", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
	}

	@Test
	public void showsNoNetworkWhenOfflineWithNothingDownloaded() {
		goOffline();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Network", shadowOf(dialog).getMessage().toString());
		assertNull(((ListView) main.findViewById(R.id.list)).getAdapter());
		// No visit is counted when the screen ends at the No Network dialog.
		assertEquals(0, Constants.getVisitCount(main));
	}
}
