/*
 * Shows a list of company names, either read from a cached JSON array file in app storage or
 * downloaded from the URL in Constants.companies on a background task. The cache is used only when
 * the file is non-empty and a saved flag says it was downloaded. Without a connection, a dialog is
 * shown instead. Both loaders fill the shared companyList, which CompanyAdapter reads directly for
 * its count and rows. Tapping a row opens OfferList with the chosen name and a static counter that
 * onResume moves between 1 and 2.
 */
package com.veldalia.freerecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity {
	private Utils utils;
	private ArrayAdapter<String> listAdapter;
	private ListView listView;
	/**
	 * Static, so the value carries over between instances of this activity; it is passed to
	 * OfferList under "addcount".
	 */
	private static int addCount = 1;

	private AdView adView;
	/**
	 * Backing data for CompanyAdapter, which ignores its own ArrayAdapter storage; both
	 * readLocalFile and the download task write here.
	 */
	private List<String> companyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		utils = new Utils(this);
		companyList = new ArrayList<String>();
		adView = (AdView) findViewById(R.id.adView);
		listView = (ListView) findViewById(R.id.list);
		File companyListFile = new File(getFilesDir().getAbsolutePath(),
				"companylist.json");
		// The cache is used only when all three hold: the file exists, it has content, and the
		// "companylist" flag under "downloadstatus" is true; otherwise the list is fetched from
		// the network.
		if (companyListFile.exists() && companyListFile.length() > 0
				&& getSharedPreferences("downloadstatus", MODE_PRIVATE).getBoolean(
						"companylist", false)) {
			readLocalFile();
			// A read or parse failure leaves the list empty, and then no adapter is set, so the
			// screen stays blank.
			if (companyList != null && companyList.size() > 0) {
				listAdapter = new CompanyAdapter(getBaseContext(), 0);
				listView.setAdapter(listAdapter);
			}
		} else {
			if (utils.isConnectingToInternet()) {
				Log.d("file read", "remote");
				try {
					new AsyncListViewLoader().execute(new URL(
							Constants.companies));
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A bad URL falls back to whatever is cached on disk, but no adapter is
					// attached on this path.
					readLocalFile();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("No Network").setTitle(
						"Check Internet Connection");

				AlertDialog dialog = builder.create();

				dialog.show();

			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getApplicationContext(), OfferList.class);
				// The position indexes companyList directly, because the adapter's count is that
				// list's size.
				i.putExtra("selectedItem", companyList.get(position));
				i.putExtra("addcount", addCount);
				startActivity(i);
				overridePendingTransition(R.animator.slide_in,
						R.animator.slide_out);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkInternetConnection(this)) {
			Constants.saveVisitCount(this);
		}
		// Worked cycle: the counter starts at 1, the first resume makes it 2, and the next makes
		// it 3, which resets to 1. Clicks therefore see 2, 1, 2, and so on.
		addCount++;
		if (addCount == 3) {
			addCount = 1;
		}
		adView.resume();
	}

	/**
	 * Clears companyList, reads the whole file into one string, parses it as a JSON array and
	 * appends each element as a string. Exceptions are only logged, so callers must check the list
	 * size afterwards.
	 */
	private void readLocalFile() {
		{
			Log.d("localb", "localb");
			companyList.clear();
			StringBuilder sb = new StringBuilder();
			BufferedReader br = null;
			try {
				File list = new File(getFilesDir().getAbsolutePath(),
						"companylist.json");
				FileInputStream fis;
				fis = new FileInputStream(list);
				String temp;
				br = new BufferedReader(new InputStreamReader(fis));

				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					br.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				JSONArray json = new JSONArray(sb.toString());
				final int numbersCount = json.length();
				String company = "";
				for (int i = 0; i < numbersCount; ++i) {
					company = json.getString(i);
					companyList.add(company);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private class CompanyAdapter extends ArrayAdapter<String> {
		/**
		 * The count comes from companyList, which is why the adapter is built with no items of its
		 * own.
		 */
		public int getCount() {
			return companyList.size();
		}

		public CompanyAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_row1, parent, false);
			}
			// The cast requires the root of list_row1 to be a TextView.
			TextView tvName = (TextView) convertView;
			tvName.setText(companyList.get(position));
			// Stripes rows by parity: odd rows get a white background with black text, and even
			// rows get the fixed colour with white text.
			if (position % 2 == 1) {
				tvName.setBackgroundColor(Color.WHITE);
				tvName.setTextColor(Color.BLACK);
			} else {
				tvName.setBackgroundColor(Color.parseColor("#16957e"));
				tvName.setTextColor(Color.WHITE);
			}
			return convertView;
		}
	}

	private class AsyncListViewLoader extends
			AsyncTask<URL, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);

			// doInBackground returns the list it created, so the adapter is set here even when the
			// download produced no entries.
			if (result != null) {
				listAdapter = new CompanyAdapter(getBaseContext(), 0);
				listView.setAdapter(listAdapter);
			}
		}

		@Override
		protected List<String> doInBackground(URL... urls) {
			// A fresh list is made for each run, so a failed request or parse yields an empty or
			// partly filled list.
			companyList = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			URL url = urls[0];
			HttpURLConnection urlConnection;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				InputStream in = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// The newline between lines is only whitespace to the JSON parser.
					sb.append(line + "\n");
				}
				JSONArray jsonArray = new JSONArray(sb.toString());
				Log.d("jsonArray", jsonArray.toString());
				final int numbersCount = jsonArray.length();
				String company = "";
				for (int i = 0; i < numbersCount; ++i) {
					company = jsonArray.getString(i);
					companyList.add(company);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return companyList;
		}
	}
}
