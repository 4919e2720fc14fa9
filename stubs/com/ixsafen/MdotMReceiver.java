/*
 * Stand-in for the MdotM ad SDK's install-referrer receiver: logs the referrer it gets.
 */
package com.ixsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MdotMReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MdotM", "referrer: " + intent.getStringExtra("referrer"));
	}
}
