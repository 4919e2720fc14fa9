/*
 * Hands each received broadcast to two third-party receivers in turn, the first before the second,
 * passing both the same context and intent.
 */
package com.zenlaria.daysofcrime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.android.tracker.ReferralCapture;
import com.ixsafen.MdotMReceiver;

public class HNReceiver extends BroadcastReceiver
{  
  public void onReceive(Context context, Intent intent) 
  {
    // New receiver instances are created for every broadcast.
    MdotMReceiver mdotm = new MdotMReceiver();
    mdotm.onReceive(context, intent);
    
    ReferralCapture ref = new ReferralCapture();
    ref.onReceive(context, intent);
  }
}
