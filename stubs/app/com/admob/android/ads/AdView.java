/*
 * Stand-in for the AdMob ad service's AdView, which no registry here serves. It is an empty view
 * that shows no ads: it takes the settings that play_area gives it and nothing more.
 */
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void setKeywords(String keywords) {
	}
}
