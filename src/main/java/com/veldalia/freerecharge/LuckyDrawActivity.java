/*
 * Lucky-draw entry screen: it shows the stored visit count, collects operator, state, name, number
 * and email, and submits them by loading a GET URL in an embedded WebView. Submitting needs a
 * network, all five fields non-blank, and at least 100 recorded visits; otherwise a toast or
 * dialog explains what is missing. On submit the form panel is hidden, the status panel holding
 * the WebView is shown, and the visit counter is reset. Other buttons clear the form or open the
 * winners page in an external app.
 */
package com.veldalia.freerecharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class LuckyDrawActivity extends BaseActivity {

	private EditText operator, state, name, number, email;
	private TextView pageCount;
	private Button submitButton, resetButton, winnersButton;
	private AdView adViewTop, adViewBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lucky_draw);

		pageCount = (TextView) findViewById(R.id.pageCount);
		// Read once at creation; the text is not updated when the count changes later.
		pageCount.setText("FMTT Page Visit Count: " + Constants.getVisitCount(this));

		operator = (EditText) findViewById(R.id.operator);
		state = (EditText) findViewById(R.id.state);
		name = (EditText) findViewById(R.id.name);
		number = (EditText) findViewById(R.id.number);
		email = (EditText) findViewById(R.id.email);

		submitButton = (Button) findViewById(R.id.submitButton);
		resetButton = (Button) findViewById(R.id.clearButton);
		winnersButton = (Button) findViewById(R.id.winnersButton);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils utils = new Utils(LuckyDrawActivity.this);
				boolean isInternetConnectionAvailable = utils
						.isConnectingToInternet();
				if (isInternetConnectionAvailable) {
					String name_val = name.getText().toString();
					String number_val = number.getText().toString();
					String operator_val = operator.getText().toString();
					String email_val = email.getText().toString();
					String state_val = state.getText().toString();
					// trim makes whitespace-only input count as empty, so "   " in any field
					// triggers the toast.
					if (name_val.trim().equalsIgnoreCase("")
							|| number_val.trim().equalsIgnoreCase("")
							|| operator_val.trim().equalsIgnoreCase("")
							|| email_val.trim().equalsIgnoreCase("")
							|| state_val.trim().equalsIgnoreCase("")) {
						Toast.makeText(
								getApplicationContext(),
								"Please enter all the above values.",
								Toast.LENGTH_SHORT).show();
					} else {
						// Threshold of 100 visits: a count of 99 shows this dialog and keeps the
						// form, while 100 proceeds to submit.
						if (Constants.getVisitCount(LuckyDrawActivity.this) < 100) {
							AlertDialog.Builder build = new AlertDialog.Builder(
									LuckyDrawActivity.this)
									.setTitle("Information")
									.setMessage(
											"Minimum number of page visits should be 100 to participate "
													+ "in lucky draw. Your current count is "
													+ Constants.getVisitCount(LuckyDrawActivity.this))
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												// Empty handler, so the OK button only dismisses the
												// dialog.
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
							build.create().show();
						} else {
							String lucky = "https://apphost.example/freemobiletalktime/"
									+ "drawfiles/sendDetails.php?func=submit";
							// Each value is re-read from its field and passed through Uri.encode,
							// so spaces, "&" and "=" in user input cannot break the query; for
							// example, "A & B" becomes "A%20%26%20B".
							lucky = lucky.concat("&name="
									+ Uri.encode(LuckyDrawActivity.this.name.getText()
											.toString()));
							lucky = lucky.concat("&number="
									+ Uri.encode(LuckyDrawActivity.this.number.getText()
											.toString()));
							lucky = lucky.concat("&state="
									+ Uri.encode(LuckyDrawActivity.this.state.getText()
											.toString()));
							lucky = lucky.concat("&operator="
									+ Uri.encode(LuckyDrawActivity.this.operator.getText()
											.toString()));
							lucky = lucky.concat("&email="
									+ Uri.encode(LuckyDrawActivity.this.email.getText()
											.toString()));
							// ANDROID_ID is used when present, and the telephony device id when it
							// is null; whichever value is found goes into the imei parameter
							// without encoding.
							String android_id = Settings.Secure.getString(
									LuckyDrawActivity.this.getContentResolver(),
									Settings.Secure.ANDROID_ID);
							if (android_id == null) {
								TelephonyManager TelephonyMgr = (TelephonyManager) LuckyDrawActivity.this
										.getSystemService(TELEPHONY_SERVICE);
								String imei = TelephonyMgr.getDeviceId();
								android_id = imei;
							}
							lucky = lucky.concat("&imei=" + android_id);
							// views is appended before the reset below, so the request carries the
							// count that qualified for entry.
							lucky = lucky.concat("&views="
									+ Constants.getVisitCount(LuckyDrawActivity.this));

							final ScrollView detailsView = (ScrollView) LuckyDrawActivity.this
									.findViewById(R.id.luckyDrawDetails);
							detailsView.setVisibility(View.GONE);

							final ScrollView statusView = (ScrollView) LuckyDrawActivity.this
									.findViewById(R.id.luckyDrawStatus);
							statusView.setVisibility(View.VISIBLE);

							WebView webView = (WebView) LuckyDrawActivity.this
									.findViewById(R.id.webview);
							// The counter resets when the request starts, not when the server
							// answers, so a page that fails to load still clears the visits.
							Constants.resetVisitCount(LuckyDrawActivity.this);
							Log.d("finalString", lucky);
							webView.loadUrl(lucky);
						}
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Please check your network connection",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operator.setText("");
				state.setText("");
				name.setText("");
				number.setText("");
				email.setText("");
			}
		});

		winnersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://apphost.example/freemobiletalktime/"
								+ "fmrcwinners.html")));
			}
		});

		// Passes null for chargeLayout and true for showInterstitial, so this screen requests both
		// a top banner and an interstitial.
		showAd(LuckyDrawActivity.this, (RelativeLayout) findViewById(R.id.adViewTop), null, true);
	}
}
