/*
 * Tests LuckyDrawActivity's entry form. The visit count stored in preferences is shown, sent as
 * "views" with a submitted entry, and reset to 0 afterwards. Submit refuses blank fields, a count
 * of 99 and no network, leaving the form and the count as they were. Clear empties the five
 * fields, and Winners opens the winners page in a view intent.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LuckyDrawTest extends AppTestBase {
	/**
	 * The order must match the values passed to fill: operator, state, name, number, email.
	 */
	static final int[] FIELDS = { R.id.operator, R.id.state, R.id.name, R.id.number, R.id.email };

	static LuckyDrawActivity luckyDraw(int visits) {
		// The count goes under "visitCount" in the preferences named after the package, the same
		// value Constants.getVisitCount returns in the checks below.
		context().getSharedPreferences(context().getPackageName(), 0).edit().putInt("visitCount", visits).commit();
		return Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
	}

	static void fill(LuckyDrawActivity draw, String... values) {
		// values needs at least FIELDS.length entries; any extra ones are ignored.
		for (int i = 0; i < FIELDS.length; i++) {
			((TextView) draw.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	@Test
	public void submitsTheEntryWithTheVisitCountAndResetsIt() {
		// Sets the device id so that the imei parameter of the submitted URL has a known value.
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		LuckyDrawActivity draw = luckyDraw(120);
		assertEquals("FMTT Page Visit Count: 120", ((TextView) draw.findViewById(R.id.pageCount)).getText().toString());
		ViewGroup banner = (ViewGroup) draw.findViewById(R.id.adViewTop);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		fill(draw, "Airtel", "Tamil Nadu", "Ravi Kumar", "9876543210", "ravi@example.com");
		draw.findViewById(R.id.submitButton).performClick();
		assertEquals(View.GONE, draw.findViewById(R.id.luckyDrawDetails).getVisibility());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.luckyDrawStatus).getVisibility());
		// Spaces are encoded as %20 and "@" as %40. The parameters run name, number, state,
		// operator, email, imei, views, which is not the form's field order.
		assertEquals("https://apphost.example/freemobiletalktime/drawfiles/sendDetails.php?func=submit"
				+ "&name=Ravi%20Kumar&number=9876543210&state=Tamil%20Nadu&operator=Airtel"
				+ "&email=ravi%40example.com&imei=9774d56d682e549c&views=120",
				shadowOf((WebView) draw.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(0, Constants.getVisitCount(draw));
	}

	@Test
	public void submitRefusesEmptyFieldsTooFewVisitsAndNoNetwork() {
		LuckyDrawActivity draw = luckyDraw(99);
		// A number of one space counts as empty, so the blank check looks past whitespace.
		fill(draw, "Airtel", "Kerala", "Anu", " ", "anu@example.com");
		draw.findViewById(R.id.submitButton).performClick();
		assertEquals("Please enter all the above values.", ShadowToast.getTextOfLatestToast());

		fill(draw, "Airtel", "Kerala", "Anu", "9876543210", "anu@example.com");
		draw.findViewById(R.id.submitButton).performClick();
		// With every field filled, 99 visits is refused with a dialog that quotes the count, so 99
		// is below the required number.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("Your current count is 99"));

		// The same 99-visit entry offline gets the network toast instead of the count dialog, so
		// the network is checked before the count.
		goOffline();
		draw.findViewById(R.id.submitButton).performClick();
		assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.luckyDrawDetails).getVisibility());
		assertEquals(99, Constants.getVisitCount(draw));
	}

	@Test
	public void clearEmptiesTheFieldsAndWinnersOpensThePage() {
		LuckyDrawActivity draw = luckyDraw(0);
		fill(draw, "Airtel", "Kerala", "Anu", "9876543210", "anu@example.com");
		draw.findViewById(R.id.clearButton).performClick();
		for (int id : FIELDS) {
			assertEquals("", ((TextView) draw.findViewById(id)).getText().toString());
		}
		draw.findViewById(R.id.winnersButton).performClick();
		Intent winners = shadowOf(draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, winners.getAction());
		assertEquals("http://apphost.example/freemobiletalktime/fmrcwinners.html", winners.getDataString());
	}
}
