/*
 * Tests OfferDetails, which shows the OffersObject passed in the "model" extra as labelled lines
 * and hides the lines whose fields are empty. It also counts a visit and shows the third
 * interstitial when "listadcount" is 2. Tapping a line opens a choice list: item 0 copies that
 * line's value, item 1 copies all shown details, item 2 leaves the clipboard alone. The first test
 * reaches the screen through OfferList; the second builds the intent directly.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OfferDetailsTest extends AppTestBase {

	static String clipboard() {
		ClipboardManager clipboard = context().getSystemService(ClipboardManager.class);
		// Returns the text of the first item in the primary clip.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	static String text(OfferDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	static void copy(OfferDetails details, int id, int choice) {
		details.findViewById(id).performClick();
		// Tapping a line opens an item dialog, and choice picks the entry by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	@Test
	public void showsTheTappedOfferAndCopiesItsCode() throws Exception {
		// Seeds the served offer file so that OfferList reads it from storage without fetching.
		OfferListTest.downloadOffers("airtel.json");
		OfferList offers = OfferListTest.offerList("Airtel", 1);
		ListView list = OfferListTest.list(offers);
		shadowOf(list).performItemClick(1);
		OfferDetails details = Robolectric.buildActivity(OfferDetails.class,
				shadowOf(offers).getNextStartedActivity()).setup().get();

		assertEquals("Coupon Title : Rs 50 cashback on Rs 199", text(details, R.id.title));
		assertTrue(text(details, R.id.details).startsWith(
				"Coupon Details :\n1.Valid on prepaid recharge\n2.Once per user"));
		assertEquals("Coupon Code : AIR50", text(details, R.id.code));
		assertEquals("Coupon Link : http://apphost.example/airtel", text(details, R.id.link));
		assertEquals("Expiry Date : 31-12-2027", text(details, R.id.expDate));
		assertEquals("Last Tested : 01-12-2026", text(details, R.id.lastTested));
		// The visit count is 2 once the offer list and the details screen have both started.
		assertEquals(2, Constants.getVisitCount(details));

		copy(details, R.id.code, 0);
		assertEquals("AIR50", clipboard());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hidesEmptyFieldsAndCopiesAllDetailsOrNothing() {
		OffersObject offer = new OffersObject();
		offer.setCoupon_title("Weekend pack");
		// coupon_details holds a JSON array string; its one entry is rendered as "1.Data only".
		offer.setCoupon_details("[\"Data only\"]");
		offer.setLast_tested("02-12-2026");
		OfferListTest.CountingInterstitial ad = new OfferListTest.CountingInterstitial();
		// Puts a counting ad into the static third slot, so the single show caused by listadcount
		// 2 can be observed.
		GlobalState.mInterstitialAd3 = ad;
		Intent intent = new Intent(context(), OfferDetails.class).putExtra("model", offer)
				.putExtra("listadcount", 2);
		OfferDetails details = Robolectric.buildActivity(OfferDetails.class, intent).setup().get();
		assertEquals(1, ad.shown);
		assertEquals(View.GONE, details.findViewById(R.id.code).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.link).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.expDate).getVisibility());

		copy(details, R.id.lastTested, 1);
		// An all-details copy ends each shown line with a newline and skips hidden fields; the
		// details block adds one blank line after its numbered entries.
		assertEquals("Coupon Title : Weekend pack\nCoupon Details :\n1.Data only\n\n"
				+ "Last Tested : 02-12-2026\n", clipboard());

		// A known clip is set first, so choice 2 is shown to write nothing.
		context().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "kept"));
		copy(details, R.id.title, 2);
		assertEquals("kept", clipboard());
	}
}
