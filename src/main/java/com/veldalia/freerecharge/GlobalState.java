/*
 * Application subclass that installs MultiDex and, when the process starts, prepares three
 * interstitial ads held in static fields so any screen can show them. Each ad takes its unit id
 * from a string resource and requests a new ad in onAdClosed, so every dismissal starts a fresh
 * load.
 */
package com.veldalia.freerecharge;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GlobalState extends Application {
	
	/**
	 * Static so activities can reach the ads without a reference to the Application; each is null
	 * until onCreate runs.
	 */
	public static InterstitialAd mInterstitialAd1,mInterstitialAd2,mInterstitialAd3;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run in attachBaseContext, before onCreate, so that classes in secondary dex files
		// can load.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadBigAd1(getApplicationContext());
		loadBigAd2(getApplicationContext());
		loadBigAd3(getApplicationContext());
	}
	
	public void loadBigAd1(Context context) {
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getResources().getString(R.string.admob_interstitial1));
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            	requestNewInterstitial1();
            }
        });

        // Makes the first request here; later requests come from onAdClosed.
        requestNewInterstitial1();
    }

    private void requestNewInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd1.loadAd(adRequest);
    }
    
	public void loadBigAd2(Context context) {
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getResources().getString(R.string.admob_interstitial2));
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            	requestNewInterstitial2();
            }
        });

        requestNewInterstitial2();
    }

    private void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd2.loadAd(adRequest);
    }
    
	public void loadBigAd3(Context context) {
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(getResources().getString(R.string.admob_interstitial3));
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            	requestNewInterstitial3();
            }
        });

        requestNewInterstitial3();
    }

    private void requestNewInterstitial3() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd3.loadAd(adRequest);
    }
}
