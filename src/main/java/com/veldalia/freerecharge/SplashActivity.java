/*
 * Shows a splash screen for two seconds, then opens MainActivity and finishes. When a network is
 * connected, a separate thread downloads the company list and records success in the
 * "downloadstatus" preferences. It then reads the list into companyList and downloads each
 * company's JSON file into internal storage, using the normalized names that OfferList looks up
 * later. The thread and the delayed navigation run independently, so downloads can continue after
 * the splash has closed.
 */
package com.veldalia.freerecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends Activity {
	private Timer mTimer;
	private TextView tv;
	private List<String> companyList;
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		companyList = new ArrayList<String>();
		utils = new Utils(this);
		if (utils.isConnectingToInternet()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The flag is cleared before the download starts, so a failed download leaves
					// it false.
					getSharedPreferences("downloadstatus", MODE_PRIVATE).edit().putBoolean("companylist", false).commit();
					if (utils.downloadFile(Constants.companies)) {
						// COMPANY LIST DOWNLOADED
						getSharedPreferences("downloadstatus", MODE_PRIVATE).edit().putBoolean("companylist", true).commit();
						readLocalFile();
					}
					// If the list download failed, readLocalFile is never called and companyList
					// stays empty, so no company files are fetched.
					for (int i = 0; i < companyList.size(); i++) {
						String tmp = companyList.get(i);
						// This uses the same whitespace-stripping and lowercasing as OfferList, so
						// each saved file name matches its lookup.
						tmp = tmp.replaceAll("\\s+", "");
						tmp = tmp.toLowerCase();
						Log.d("url is", Constants.baseUrl + tmp + ".json?dl=1");
						utils.downloadFile(Constants.baseUrl + tmp + ".json?dl=1");
					}
				}
			}).start();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}, 2000);
	}

	/**
	 * Reads "companylist.json" from the files directory and joins its lines with no separator
	 * before parsing it as a JSON array of strings. If the read fails, the text is empty or
	 * partial, parsing throws, the error is printed, and companyList stays cleared.
	 */
	private void readLocalFile() {
		companyList.clear();
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			File localCachedFile = new File(getFilesDir().getAbsolutePath(),
					"companylist.json");
			FileInputStream fis = new FileInputStream(localCachedFile);
			br = new BufferedReader(new InputStreamReader(fis));
			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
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
}
