package com.sponsorpay.sdk.android.publisher.currency;

/**
 * Stand-in for the SponsorPay SDK's answer with the coins earned since the last poll (an ad
 * service: not rebuilt here).
 */
public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {

    private final long mDeltaOfCoins;
    private final String mLatestTransactionId;

    public CurrencyServerDeltaOfCoinsResponse(long deltaOfCoins, String latestTransactionId) {
        super(null, null);
        mDeltaOfCoins = deltaOfCoins;
        mLatestTransactionId = latestTransactionId;
    }

    public long getDeltaOfCoins() {
        return mDeltaOfCoins;
    }

    public String getLatestTransactionId() {
        return mLatestTransactionId;
    }
}
