/*
 * Shows the offers for one selected item as a tappable list of titles. The item name is turned
 * into a file key, and a cached "<key>.json" in internal storage is parsed on the main thread. If
 * the file is missing, empty or unparsable, the same file is fetched from the server by
 * AsyncListViewLoader instead. Parsing fills two parallel lists, offerListArray with titles and
 * offerDetailsArray with models; the adapter reads the first and the click handler reads the
 * second at the same index. A banner ad is loaded on every open, and a shared interstitial is
 * shown when the caller asks for it.
 */
package com.veldalia.freerecharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferList extends BaseActivity {
	private ListView listView;
	private ArrayAdapter<String> listAdapter;
	private ArrayList<String> offerListArray;
	private ArrayList<OffersObject> offerDetailsArray;
	private int listAdCount;
	private String selectedItemName;
	private AdView adView;
	private Utils utils;
	private String fileContents;
	private static InterstitialAd interstitial;
	private HashMap<String, String> hm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_list);
		listAdCount = 0;
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into offerDetailsArray because every title and its
				// model are appended together, so the two lists always have the same length and
				// order. Titles with either lucky-draw prefix open LuckyDrawActivity and do not
				// touch the ad counter.
				if (offerDetailsArray.get(position).getCoupon_title().startsWith("FMRC Lucky Draw")) {
					Intent localIntent = new Intent(OfferList.this, LuckyDrawActivity.class);
					startActivity(localIntent);
				} else if (offerDetailsArray.get(position).getCoupon_title().startsWith("FMTT Lucky Draw")) {
					Intent localIntent = new Intent(OfferList.this, LuckyDrawActivity.class);
					startActivity(localIntent);
				} else {
					// The counter cycles 1, 2, 1, 2…: from 0 the first click gives 1, the second
					// 2, and the third reaches 3, which resets to 1.
					listAdCount++;
					if (listAdCount == 3) {
						listAdCount = 1;
					}
					Intent i1 = new Intent(getApplicationContext(), OfferDetails.class);
					// This extra can carry the model because OffersObject implements Serializable.
					i1.putExtra("model", offerDetailsArray.get(position));
					i1.putExtra("listadcount", listAdCount);
					startActivity(i1);
					overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
				}
			}
		});
		utils = new Utils(this);
		Intent intent = getIntent();
		selectedItemName = intent.getStringExtra("selectedItem");
		// The default is 1 when the extra is absent; only the value 2 triggers the interstitial at
		// the end of onCreate.
		int addCount = intent.getIntExtra("addcount", 1);
		// Whitespace is removed and the name lowercased, so "Mobile Offers" becomes
		// "mobileoffers". SplashActivity builds its download URLs the same way, so the file it
		// saves is the one looked up here.
		selectedItemName = selectedItemName.replaceAll("\\s+", "");
		selectedItemName = selectedItemName.toLowerCase();
		if (utils.fileExistance(selectedItemName + ".json")) {
			Log.d("local", "local");
			fileContents = utils.readFileFromInternalStorage(selectedItemName + ".json");
			// readFileFromInternalStorage returns null both for an empty file and for a read
			// error, and either case falls back to the network load.
			if (fileContents != null && fileContents.length() > 0) {
				offerListArray = new ArrayList<String>();
				offerDetailsArray = new ArrayList<OffersObject>();
				try {
					JSONArray offers = new JSONArray(fileContents);
					for (int i = 0; i < offers.length(); i++) {
						OffersObject offerModel = new OffersObject();
						JSONObject offer = offers.getJSONObject(i);
						@SuppressWarnings("unchecked")
						Iterator<String> iterator = offer.keys();
						while (iterator.hasNext()) {
							// Each key gets a fresh builder, so an empty value is stored as ""
							// rather than carrying text over from the previous key.
							StringBuilder stringBuild = new StringBuilder();
							String key = iterator.next();
							String value = null;
							try {
								value = offer.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (value.equals(""))
								stringBuild.append("");
							else
								stringBuild.append(value);
							// Keys are matched without regard to case, and unknown keys are
							// ignored. Fields that are never set keep the "" default from
							// OffersObject.
							if (key.equalsIgnoreCase("Coupon Title"))
								offerModel.setCoupon_title(stringBuild.toString());
							else if (key.equalsIgnoreCase("Coupon Details"))
								offerModel.setCoupon_details(stringBuild.toString());
							else if (key.equalsIgnoreCase("Coupon Code"))
								offerModel.setCoupon_code(stringBuild.toString());
							else if (key.equalsIgnoreCase("Coupon Link"))
								offerModel.setCoupon_link(stringBuild.toString());
							else if (key.equalsIgnoreCase("Expire Date"))
								offerModel.setExpiry_date(stringBuild.toString());
							else if (key.equalsIgnoreCase("Last Tested"))
								offerModel.setLast_tested(stringBuild.toString());
						}
						// Unlike the loop above, this lookup is case-sensitive. If the key is
						// missing it throws, and the whole cached file is abandoned for a network
						// load. Offers with an empty title are left out of both lists.
						String cName = offer.getString("Coupon Title");
						if (!cName.equals("")) {
							offerListArray.add(cName);
							offerDetailsArray.add(offerModel);
						}
					}
					// The adapter is created with no items of its own; its getCount and getView
					// read offerListArray directly.
					listAdapter = new OfferListAdapter(getApplicationContext(), 0);
					// With zero offers no adapter is attached, so the list stays blank and only
					// the toast appears.
					if (offerListArray.size() <= 0) {
						Context context = getApplicationContext();
						CharSequence text = "CURRENTLY NO ACTIVE OFFERS.";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						listView.setAdapter(listAdapter);
					}
				} catch (JSONException e) {
					// Cached file is unusable, fetch the list from the server
					new AsyncListViewLoader().execute(Constants.baseUrl + selectedItemName + ".json?dl=1");
				}
			} else {
				new AsyncListViewLoader().execute(Constants.baseUrl + selectedItemName + ".json?dl=1");
			}
		} else {
			Log.d("remote", "remote");
			new AsyncListViewLoader().execute(Constants.baseUrl + selectedItemName + ".json?dl=1");
		}
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The visit count is saved only when checkInternetConnection reports a connection.
		if (checkInternetConnection(this)) {
			Constants.saveVisitCount(this);
		}
		if (addCount == 2) {
			// The interstitial is shown only if it has already finished loading; nothing waits for
			// it.
			if (GlobalState.mInterstitialAd2.isLoaded()) {
				GlobalState.mInterstitialAd2.show();
			}
		}
	}

	public void displayInterstitial() {
		Toast.makeText(this, "isLoaded before", Toast.LENGTH_LONG).show();
		if (interstitial.isLoaded()) {
			Toast.makeText(this, "isLoaded after", Toast.LENGTH_LONG).show();
			interstitial.show();
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * doInBackground runs on a worker thread and replaces both list fields; onPostExecute then
	 * runs on the main thread and attaches the adapter. A null result means the fetch or parse
	 * failed, and in that case nothing is shown, not even the empty-list toast.
	 */
	private class AsyncListViewLoader extends AsyncTask<String, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if (result != null) {
				listAdapter = new OfferListAdapter(getApplicationContext(), 0);
				if (offerListArray.size() <= 0) {
					Context context = getApplicationContext();
					CharSequence text = "Currently No ACTIVE Offers.";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else {
					listView.setAdapter(listAdapter);
				}
			}
		}

		@Override
		protected List<String> doInBackground(String... params) {
			try {
				// Any exception from the request or from parsing its response is caught by the
				// Throwable handler below, which returns null.
				String JSONResp = utils.makeServiceCall(params[0]);
				// Fresh lists are created before parsing, so offers from a failed cache attempt
				// are discarded.
				offerDetailsArray = new ArrayList<OffersObject>();
				offerListArray = new ArrayList<String>();
				JSONArray offers = new JSONArray(JSONResp);
				for (int i = 0; i < offers.length(); i++) {
					OffersObject offerModel = new OffersObject();
					JSONObject offer = offers.getJSONObject(i);
					@SuppressWarnings("unchecked")
					Iterator<String> iterator = offer.keys();
					while (iterator.hasNext()) {
						StringBuilder stringBuild = new StringBuilder();
						String key = iterator.next();
						String value = null;
						try {
							value = offer.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (value.equals(""))
							stringBuild.append("");
						else
							stringBuild.append(value);
						if (key.equalsIgnoreCase("Coupon Title"))
							offerModel.setCoupon_title(stringBuild.toString());
						else if (key.equalsIgnoreCase("Coupon Details"))
							offerModel.setCoupon_details(stringBuild.toString());
						else if (key.equalsIgnoreCase("Coupon Code"))
							offerModel.setCoupon_code(stringBuild.toString());
						else if (key.equalsIgnoreCase("Coupon Link"))
							offerModel.setCoupon_link(stringBuild.toString());
						else if (key.equalsIgnoreCase("Expire Date"))
							offerModel.setExpiry_date(stringBuild.toString());
						else if (key.equalsIgnoreCase("Last Tested"))
							offerModel.setLast_tested(stringBuild.toString());
					}
					String cName = offer.getString("Coupon Title");
					if (!cName.equals("")) {
						offerListArray.add(cName);
						offerDetailsArray.add(offerModel);
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
				return null;
			}
			return offerListArray;
		}
	}

	// CUSTOM ADAPTER
	private class OfferListAdapter extends ArrayAdapter<String> {
		/**
		 * The resource id 0 is never used, because getView inflates list_row2 itself.
		 */
		public OfferListAdapter(Context context, int resource) {
			super(context, resource);
		}

		// Get the number of items
		@Override
		public int getCount() {
			return offerListArray.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// We must create a View:
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.list_row2, parent, false);
			}
			// The cast assumes the root view of list_row2 is a TextView; recycled views are reused
			// as they are.
			TextView tvName = (TextView) view;
			tvName.setText(offerListArray.get(position));
			// Color the background of the TextView alternately teal and white
			if (position % 2 == 1) {
				tvName.setBackgroundColor(Color.WHITE);
				tvName.setTextColor(Color.BLACK);
			} else {
				tvName.setBackgroundColor(Color.parseColor("#16957e"));
				tvName.setTextColor(Color.WHITE);
			}
			return view;
		}
	}

	@Override
	protected void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes, so it
		// matches the activity's lifecycle.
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
		// The back transition uses the same slide animation as opening an offer's details.
		overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
	}
}
