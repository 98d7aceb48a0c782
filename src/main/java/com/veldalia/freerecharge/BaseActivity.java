/*
 * Supplies a shared options menu and ad helpers for the activities that extend it. A menu choice
 * either opens a store or developer page through an intent, sends a share intent, or, for refresh,
 * starts a worker thread. That thread downloads the company list, reads companylist.json from the
 * app's files directory into companyList, and then downloads one JSON file per company. The
 * refresh item shows a progress view while the list step runs, and the UI thread restores it
 * afterwards. optionsMenu is only set in onCreateOptionsMenu, so setRefreshActionButtonState does
 * nothing before the menu exists.
 */
package com.veldalia.freerecharge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseActivity extends ActionBarActivity {
	/**
	 * Company names parsed from companylist.json; each refresh replaces this list with a new one,
	 * and readLocalFile fills it on the worker thread.
	 */
	private List<String> companyList;
	/**
	 * Null until onCreateOptionsMenu runs, which makes setRefreshActionButtonState a no-op before
	 * then.
	 */
	private Menu optionsMenu;
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detail_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true, so the rate, more-apps and share ids consume the event; any other id
		// returns whatever the superclass returns.
		boolean handled = true;
		int id = item.getItemId();

		if (id == R.id.rate) {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			// Tries the market: scheme first, which only resolves if a store app is installed. If
			// nothing handles it, the https store page is tried in a browser, and the toast
			// appears only when neither intent resolves.
			try {
				intent.setData(Uri
						.parse("market://details?id=com.veldalia.freerecharge"));
				if (!myStartActivity(intent)) {
					intent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.veldalia.freerecharge"));
					if (!myStartActivity(intent)) {
						Toast.makeText(
								getBaseContext(),
								"Could not open Android market, please install the market app.",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {

			}

		}
		else if (id == R.id.moreapps) {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			try {
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
				if (!myStartActivity(intent)) {
					Toast.makeText(getBaseContext(),
							"Currently More apps not available.Visit again",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		} else if (id == R.id.menu_item_share) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("text/plain");

			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Free Mobile Recharge app");

			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"I recommend Free Mobile Talk Time app. Visit the link from your Android device. "
									+ "Free Mobile Talk Time (https://play.google.com/store/apps/details?id=com.veldalia.freerecharge)");

			// createChooser shows the app picker every time, so a default app cannot silently take
			// the share.
			startActivity(Intent.createChooser(shareIntent, "Share via"));
		}
		else {
			// Refresh work runs only when a network is active; without one, the item falls
			// straight through to super with no download.
			if (id == R.id.action_refresh && checkInternetConnection(this)) {
				setRefreshActionButtonState(true);
				// A new list for each refresh; readLocalFile clears and refills it before the
				// per-company loop reads it.
				companyList = new ArrayList<String>();
				utils = new Utils(this);
				if (utils.isConnectingToInternet()) {
					// Network and file work run off the UI thread, because blocking the main
					// thread on a download would freeze the screen.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean status = utils.downloadFile(Constants.companies);
							if (status) {
								readLocalFile();
							}
							
							// Menu views must be changed on the UI thread, so the spinner reset is
							// posted there. It is cleared once the list step ends, and the
							// per-company downloads below continue without any indicator.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setRefreshActionButtonState(false);
								}
							});
							
							// If the list download failed, companyList stays empty and this loop
							// does nothing.
							for (int i = 0; i < companyList.size(); i++) {
								// Removes all whitespace and lowercases the name to form the file
								// name; for example, "Air Net" becomes "airnet" and is requested
								// as baseUrl + "airnet.json?dl=1".
								String tmp = companyList.get(i).replaceAll("\\s+", "").toLowerCase();
								Log.d("url is", Constants.baseUrl + tmp + ".json?dl=1");
								utils.downloadFile(Constants.baseUrl + tmp + ".json?dl=1");
							}
						}
					}).start();
				}				
			}
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Swaps the refresh item's action view between the indeterminate progress layout and none. The
	 * calls are guarded to Honeycomb and later because MenuItem.setActionView exists only from
	 * that API level, so older devices show no spinner.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.action_refresh);
			if (refreshItem != null) {
				try {
					if (refreshing) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							refreshItem
									.setActionView(R.layout.actionbar_indeterminate_progress);
						}
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							refreshItem.setActionView(null);
						}
					}
				} catch (Exception e) {
					// If swapping fails, the action view is cleared so the plain refresh icon
					// comes back.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						refreshItem.setActionView(null);
					}
				}
			}
		}
	}
	
	/**
	 * Reads companylist.json line by line into one string, then parses it as a JSON array of
	 * names. A missing file is caught as an IOException and leaves the string empty; the parse
	 * then throws JSONException, which is caught, so companyList stays empty.
	 */
	private void readLocalFile() {
		// Read the local file (companylist) as string
		companyList.clear();
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			File dir = new File(getFilesDir().getAbsolutePath());
			File f = new File(dir, "companylist.json");
			FileInputStream fis = new FileInputStream(f);
			br = new BufferedReader(new InputStreamReader(fis));

			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// br is null when opening the file failed, so there is nothing to close.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Parse json string
		try {
			JSONArray jsonArray = new JSONArray(sb.toString());

			int j = jsonArray.length();
			for (int i = 0; i < j; i++) {
				String company = jsonArray.getString(i);
				companyList.add(company);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Returns false instead of throwing when no activity resolves the intent, which lets callers
	 * try a fallback or show a toast.
	 */
	private boolean myStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * True only when an active network exists that is both available and connected.
	 */
	public boolean checkInternetConnection(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Hides the ad container until a banner loads, and onAdLoaded reveals it, so an empty strip
	 * never takes up space. A null adLayout skips the banner. When showInterstitial is true, an
	 * interstitial is also requested.
	 */
	public void showAd(final Activity activity, final RelativeLayout adLayout, final RelativeLayout chargeLayout,
			boolean showInterstitial) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
			final AdView adView = new AdView(activity);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adLayout.addView(adView);			
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdLoaded() {
					adLayout.setVisibility(View.VISIBLE);
				}
			});

			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.build();
			adView.loadAd(adRequest);
		}
		
		if (showInterstitial) {
			final InterstitialAd interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			interstitialAd.loadAd(new AdRequest.Builder().build());
			
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdLoaded() {
					// The interstitial is shown as soon as loading finishes, with no other
					// trigger.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			});
		}
	}
}
