package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the SponsorPay SDK's offer wall (an ad service: not rebuilt here). It shows that
 * there are no offers for the user.
 */
public class OfferWallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No offers for " + getIntent().getStringExtra(SponsorPayPublisher.EXTRA_USER_ID));
        setContentView(text);
    }
}
