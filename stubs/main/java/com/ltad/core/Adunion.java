// Stand-in for the ad SDK: shows no ads, writes each call and its argument to the log.
package com.ltad.core;

import android.content.Context;
import android.util.Log;

public class Adunion
{
	private static final String TAG = "Adunion";
	private static Adunion instance;

	public static Adunion getInstance(Context context)
	{
		if (instance == null)
			instance = new Adunion();
		return instance;
	}

	public void showBannerAd(int position)
	{
		Log.i(TAG, "showBannerAd " + position);
	}

	public void closeBannerAd()
	{
		Log.i(TAG, "closeBannerAd");
	}

	public void showInterstitialAd(String place)
	{
		Log.i(TAG, "showInterstitialAd " + place);
	}

	public void linkTo(String link)
	{
		Log.i(TAG, "linkTo " + link);
	}

	public void destory()
	{
		Log.i(TAG, "destory");
	}
}
