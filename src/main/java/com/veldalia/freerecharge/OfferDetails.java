/*
 * Shows one offer, passed in the intent as a serialized OffersObject under "model". Each non-empty
 * field is shown as a bold-labelled line, and each empty field's view is hidden. The text of every
 * shown line is appended to offerMsg. A copy dialog, opened by tapping any shown line except the
 * link, puts on the clipboard either the raw coupon code or the whole of offerMsg. A banner ad
 * loads on create. When the caller passes "listadcount" equal to 2, the shared interstitial in
 * GlobalState is shown, but only if it has already loaded. A visit is recorded through Constants
 * when a connection is available.
 */
package com.veldalia.freerecharge;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;

public class OfferDetails extends BaseActivity {

	/**
	 * Holds the shown fields in display order, each followed by a newline. It is fully built in
	 * onCreate before any tap can copy it.
	 */
	private String offerMsg;
	private AdView adView;
	private OffersObject offerModel;
	private View.OnClickListener copyClickListener;
	/**
	 * Read from the "listadcount" extra, which defaults to 0, so a missing extra never triggers
	 * the interstitial.
	 */
	private int listAdCount;

	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_details);
		offerMsg = "";
		adView = (AdView) findViewById(R.id.adView);
		// Look up the AdView as a resource and load a request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		Intent i = getIntent();
		offerModel = (OffersObject) i.getSerializableExtra("model");
		listAdCount = i.getIntExtra("listadcount", 0);
		TextView title = (TextView) findViewById(R.id.title);
		TextView details = (TextView) findViewById(R.id.details);
		TextView code = (TextView) findViewById(R.id.code);
		TextView link = (TextView) findViewById(R.id.link);
		TextView expDate = (TextView) findViewById(R.id.expDate);
		TextView lastTested = (TextView) findViewById(R.id.lastTested);
		copyClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OfferDetails.this);
				// The chosen item's index arrives as "which": 0 copies only the coupon code, 1
				// copies offerMsg, and 2 just closes the dialog.
				final String[] option = { "Coupon Code", "All Details", "Cancel" };
				try {
					builder.setTitle("Copy Free Talk Time app").setItems(
							option, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Depneding on which button was clicked, we
									// get its position
									// like 0,1,2 and call the corresponding
									// function for required action
									int currentapiVersion = Build.VERSION.SDK_INT;
									ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									switch (which) {
									case 0:
										// Below Honeycomb, the older text-only clipboard service
										// is used. From Honeycomb on, a labelled ClipData is set
										// as the primary clip.
										if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
											android.text.ClipboardManager clipboardOld = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
											clipboardOld
													.setText(offerModel
															.getCoupon_code());
										} else {
											ClipData clipData = ClipData
													.newPlainText(
															"Free Recharge Coupons",
															offerModel
																	.getCoupon_code());
											clipboard
													.setPrimaryClip(clipData);
										}
										Toast toast = Toast
												.makeText(
														getApplicationContext(),
														"Copied to clipboard",
														Toast.LENGTH_SHORT);
										toast.show();

										break;
									case 1:
										if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
											android.text.ClipboardManager clipboardOld = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
											clipboardOld.setText(offerMsg);
										} else {
											ClipData clipData = ClipData
													.newPlainText(
															"Free Recharge Coupons",
															offerMsg);
											clipboard
													.setPrimaryClip(clipData);
										}
										Toast toast1 = Toast
												.makeText(
														getApplicationContext(),
														"Copied to clipboard",
														Toast.LENGTH_SHORT);
										toast1.show();

										break;
									case 2:
										break;
									}
								}
							});
				} catch (Exception e) {

				}
				AlertDialog alert = builder.create();
				alert.show();
			}
		};
		// Each field below follows the same steps: an empty string hides the view; otherwise the
		// label and value are rendered through Html.fromHtml and the result is appended to
		// offerMsg.
		if (offerModel.getCoupon_title().equals("")) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(Html.fromHtml("<B>Coupon Title</B>"+" : "
					+ offerModel.getCoupon_title()));
			// Joining a styled Spanned with a String keeps only its characters, so offerMsg holds
			// a line such as "Coupon Title : value" without the bold.
			offerMsg += title.getText() + "\n";
			title.setOnClickListener(copyClickListener);
		}
		if (offerModel.getCoupon_details().equals("")) {
			details.setVisibility(View.GONE);
		} else {
			JSONArray jArray;
			try {
				// The details field is itself a JSON array of strings. For example, ["A","B"]
				// becomes "1.A<br>2.B<br>" and is shown as two numbered lines.
				jArray = new JSONArray(offerModel.getCoupon_details());
				StringBuilder detailsStringBufferMainBody = new StringBuilder();
				for (int index = 0; index < jArray.length(); index++) {
					String detail = jArray.getString(index);
					detailsStringBufferMainBody.append((index + 1) + "."
							+ detail + "<br>");
				}
				details.setText(Html.fromHtml("<B>Coupon Details</B> :<br>" + detailsStringBufferMainBody.toString()));
				offerMsg += details.getText() + "\n";
				details.setOnClickListener(copyClickListener);
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed details hide the view and add nothing to offerMsg.
				details.setVisibility(View.GONE);
			}

		}
		if (offerModel.getCoupon_code().equals("")) {
			code.setVisibility(View.GONE);
		} else {
			
			code.setText(Html.fromHtml("<B>Coupon Code</B>" + " : "
					+ offerModel.getCoupon_code()));

			offerMsg += code.getText() + "\n";
			code.setOnClickListener(copyClickListener);
		}
		// The link is shown and included in offerMsg, but it gets no copy listener.
		if (offerModel.getCoupon_link().equals("")) {
			link.setVisibility(View.GONE);
		} else {
			link.setText(Html.fromHtml("<B>Coupon Link</B>" + " : "
					+ offerModel.getCoupon_link()));
			offerMsg += link.getText() + "\n";
		}
		if (offerModel.getExpiry_date().equals("")) {
			expDate.setVisibility(View.GONE);
		} else {
			expDate.setText(Html.fromHtml("<B>Expiry Date</B>" + " : "
					+ offerModel.getExpiry_date()));
			offerMsg += expDate.getText() + "\n";
			expDate.setOnClickListener(copyClickListener);
		}
		if (offerModel.getLast_tested().equals("")) {
			lastTested.setVisibility(View.GONE);
		} else {
			lastTested.setText(Html.fromHtml("<B>Last Tested</B>" + " : "
					+ offerModel.getLast_tested()));
			offerMsg += lastTested.getText() + "\n";
			lastTested.setOnClickListener(copyClickListener);
		}
		if (checkInternetConnection(this)) {
			Constants.saveVisitCount(this);
		}
		// No load is requested here; the interstitial appears only if GlobalState already holds a
		// loaded one.
		if (listAdCount == 2) {
			if (GlobalState.mInterstitialAd3.isLoaded()) {
				GlobalState.mInterstitialAd3.show();
			}
		}

		

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);
	}

	/**
	 * Does nothing until a load into the interstitial field has completed.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the slide transition applies to this activity as it
		// closes.
		overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
	}
}
