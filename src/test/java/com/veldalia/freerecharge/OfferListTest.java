/*
 * Tests OfferList. It reads the chosen company's offers from app storage, under a file named from
 * the company ("Vodafone Idea" reads vodafoneidea.json). If that file is missing or not JSON, it
 * fetches it from the server. It lists offers that have a title and opens OfferDetails with the
 * tapped offer and a listadcount that rises with each open. In the Airtel list, row 0 opens the
 * lucky draw instead. The file also covers Utils reading a file or a URL, and the second
 * interstitial shown for addcount 2.
 */
package com.veldalia.freerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OfferListTest extends AppTestBase {

	static void downloadOffers(String file) throws Exception {
		// Copies the served offer file under the same name into the app's private storage.
		writeAppFile(file, new String(Files.readAllBytes(Paths.get("stubs/content/freemobilerecharge", file))));
	}

	static OfferList offerList(String company, int addCount) {
		Intent intent = new Intent(context(), OfferList.class).putExtra("selectedItem", company)
				.putExtra("addcount", addCount);
		return Robolectric.buildActivity(OfferList.class, intent).setup().get();
	}

	static ListView list(OfferList offers) {
		return (ListView) offers.findViewById(R.id.list);
	}

	@Test
	public void listsTheTitledOffersAndOpensTheTappedOne() throws Exception {
		downloadOffers("airtel.json");
		MainActivity main = CompanyListTest.mainWithDownloadedList().get();
		shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(0);
		OfferList offers = Robolectric.buildActivity(OfferList.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView list = list(offers);
		// Two rows are shown, and row 1 carries the served Airtel title.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Rs 50 cashback on Rs 199",
				((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		shadowOf(list).performItemClick(0);
		assertEquals(LuckyDrawActivity.class.getName(),
				shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(offers).getNextStartedActivity();
		assertEquals(OfferDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("AIR50", ((OffersObject) details.getSerializableExtra("model")).getCoupon_code());
		// listadcount starts at 1 and goes up by one for each offer opened from the same list: 1,
		// then 2.
		assertEquals(1, details.getIntExtra("listadcount", 0));
		shadowOf(list).performItemClick(1);
		assertEquals(2, shadowOf(offers).getNextStartedActivity().getIntExtra("listadcount", 0));
	}

	@Test
	public void fetchesTheOffersWhenTheFileIsMissingOrUnreadable() throws Exception {
		final ListView fetched = list(offerList("Vodafone Idea", 1));
		// No vodafoneidea.json is saved yet, so the list appears only after the background fetch.
		await(() -> fetched.getAdapter() != null);
		assertEquals(1, fetched.getAdapter().getCount());

		// A saved file that is not JSON is treated like a missing one and fetched again; the
		// refetched row 0 must hold the served title.
		writeAppFile("vodafoneidea.json", "<html>not json</html>");
		final ListView refetched = list(offerList("Vodafone Idea", 1));
		await(() -> refetched.getAdapter() != null);
		assertEquals("10% off on Rs 299",
				((TextView) refetched.getAdapter().getView(0, null, refetched)).getText().toString());
	}

	@Test
	public void toastsWhenNoOfferHasATitle() throws Exception {
		// An offer whose title is empty is left out. With none left, no adapter is set and a toast
		// explains why.
		writeAppFile("jio.json", "[{\"Coupon Title\": \"\", \"Coupon Code\": \"X\"}]");
		assertNull(list(offerList("Jio", 1)).getAdapter());
		assertEquals("CURRENTLY NO ACTIVE OFFERS.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void utilsReturnOnlyTheCurrentFileAndResponse() throws Exception {
		Utils utils = new Utils(context());
		writeAppFile("airtel.json", "[1]");
		writeAppFile("jio.json", "[2]");
		// Reading airtel.json first checks that a second read returns only jio.json's content, not
		// the two joined.
		utils.readFileFromInternalStorage("airtel.json");
		assertEquals("[2]", utils.readFileFromInternalStorage("jio.json"));

		// A successful call comes first, so a null from the next call shows that nothing of the
		// earlier response is carried over.
		utils.makeServiceCall(Constants.baseUrl + "jio.json?dl=1");
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertNull(utils.makeServiceCall("http://localhost:" + closedPort + "/jio.json?dl=1"));
	}

	/** An interstitial that is always loaded and counts how often it is shown. */
	static class CountingInterstitial extends InterstitialAd {
		int shown;

		CountingInterstitial() {
			super(context());
		}

		@Override
		public boolean isLoaded() {
			return true;
		}

		@Override
		public void show() {
			shown++;
		}
	}

	@Test
	public void showsInterstitialTwoOnAdCountTwo() throws Exception {
		downloadOffers("airtel.json");
		CountingInterstitial ad = new CountingInterstitial();
		GlobalState.mInterstitialAd2 = ad;
		// addcount 1 shows nothing; addcount 2 shows the second interstitial once.
		offerList("Airtel", 1);
		assertEquals(0, ad.shown);
		offerList("Airtel", 2);
		assertEquals(1, ad.shown);
	}
}
