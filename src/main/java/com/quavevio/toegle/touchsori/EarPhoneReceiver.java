/*
 * Saves the headset plug state from ACTION_HEADSET_PLUG broadcasts into HeadsetPreferences so it
 * can be read later. Intents with any other action are ignored.
 */
package com.quavevio.toegle.touchsori;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavevio.toegle.utils.HeadsetPreferences;

import kr.co.alravel.touchsorilibrary.util.LogUtil;

// Handles receiving intents about headset state
public class EarPhoneReceiver extends BroadcastReceiver {

	private static final String TAG = "EarPhoneReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "TestApp onReceive() -> Start");

		if (intent == null) {
			return;
		}

		// The application context goes to the singleton, which keeps the first context it
		// receives.
		Context appContext = context.getApplicationContext();
		if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent.getAction())) {
			int state = intent.getIntExtra("state", -1);

			// A missing extra gives -1, which counts as plugged, so only a state of 0 means
			// unplugged.
			boolean isPlug = state != 0;
			LogUtil.i(TAG, "TestApp isPlug = " + isPlug);

			HeadsetPreferences.getInstance(appContext).setHeadsetPlugged(isPlug);
		}
	}
}
