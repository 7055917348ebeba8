package com.welberex.billing;

import android.app.Activity;
import android.os.Handler;

import com.welberex.billing.BillingService.RequestPurchase;
import com.welberex.billing.BillingService.RestoreTransactions;
import com.welberex.billing.Consts.PurchaseState;
import com.welberex.billing.Consts.ResponseCode;

/**
 * Receives the store's answers. ResponseHandler calls each method on the Handler that the
 * observer is built with, so an observer built on the UI thread may touch the screen.
 */
public abstract class PurchaseObserver {

    private final Handler mHandler;

    /**
     * The store stand-in decides a purchase without a checkout page, so the activity, which would
     * show that page, is not kept.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode);

    void post(Runnable action) {
        mHandler.post(action);
    }
}
