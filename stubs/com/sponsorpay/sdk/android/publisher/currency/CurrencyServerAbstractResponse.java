package com.sponsorpay.sdk.android.publisher.currency;

/**
 * Stand-in for the SponsorPay SDK's currency server answer (an ad service: not rebuilt here):
 * the error code and message, both null when the server answered.
 */
public abstract class CurrencyServerAbstractResponse {

    private final String mErrorCode;
    private final String mErrorMessage;

    protected CurrencyServerAbstractResponse(String errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
