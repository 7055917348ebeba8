package com.sponsorpay.sdk.android.publisher.currency;

/**
 * Stand-in for the SponsorPay SDK's currency server listener (an ad service: not rebuilt here).
 */
public interface SPCurrencyServerListener {

    void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);

    void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
