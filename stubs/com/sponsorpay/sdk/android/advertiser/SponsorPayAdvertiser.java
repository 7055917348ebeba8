package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the SponsorPay SDK's advertiser part (an ad service: not rebuilt here). The
 * install is not reported anywhere; it is only logged.
 */
public class SponsorPayAdvertiser {

    public static void register(Context context) {
        Log.i("SponsorPayAdvertiser", "Install registered: " + context.getPackageName());
    }
}
