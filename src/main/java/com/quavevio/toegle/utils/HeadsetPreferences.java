/*
 * Lazily creates one shared instance over the default SharedPreferences, which stores a single
 * boolean under "headset_plug".
 */
package com.quavevio.toegle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HeadsetPreferences {

	private Context context;
	private SharedPreferences prefs;
	static HeadsetPreferences instance;

	public static HeadsetPreferences getInstance(Context context) {
		// Only the context from the first call is kept, and later contexts are ignored.
		if(HeadsetPreferences.instance == null) {
			HeadsetPreferences.instance = new HeadsetPreferences(context);
		}

		return HeadsetPreferences.instance;
	}

	private HeadsetPreferences(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isHeadsetPlugged() {
		// Returns false until a value has been written.
		return prefs.getBoolean("headset_plug", false);
	}

	public void setHeadsetPlugged(boolean isPlugged) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("headset_plug", isPlugged);
		// commit writes synchronously and returns only once the value is persisted.
		editor.commit();
	}
}
