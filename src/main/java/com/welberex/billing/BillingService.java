/*
 * Every request goes through run. The first request binds the service and registers the purchase
 * receiver, later requests wait in mPendingRequests until the bind is answered, and
 * onServiceConnected then sends them in order. send calls the service synchronously and maps the
 * returned number to a ResponseCode for the subclass to pass on, while order updates arrive
 * separately through the receiver. setContext must be called before any request, and unbind resets
 * the state so that a later request binds afresh.
 */
package com.welberex.billing;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.welberex.billing.Consts.PurchaseState;
import com.welberex.billing.Consts.ResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Reaches the store's in-app billing service (version 2): binds it, sends each request as a
 * Bundle and hands the answer's response code to ResponseHandler. Requests made while the bind is
 * under way wait for it. The orders arrive in the store's PURCHASE_STATE_CHANGED broadcast.
 */
public class BillingService implements ServiceConnection {

    private static final String TAG = "BillingService";

    private Context mContext;
    /**
     * Non-null only after the store answered the bind with a service, and only until it
     * disconnects or unbind runs; while it is set, run sends at once.
     */
    private IMarketBillingService mService;
    /** bindService accepted the bind, and unbind has not run since. */
    private boolean mBound = false;
    /** The store answered the bind; with mService null, there is no store. */
    private boolean mConnected = false;
    /**
     * Kept in request order. onServiceConnected empties it whether or not a service came back, and
     * requests that get no service never receive a response code.
     */
    private LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    private BroadcastReceiver mPurchaseStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
        }
    };

    abstract class BillingRequest {
        private final String mMethod;

        BillingRequest(String method) {
            mMethod = method;
        }

        protected Bundle makeRequestBundle() {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
            // Every request states protocol version 2 and this app's package, which is why
            // mContext must be set first.
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
            return request;
        }

        void send() {
            ResponseCode responseCode;
            try {
                // Called only from run or onServiceConnected, and both have a non-null mService at
                // that point.
                Bundle response = mService.sendBillingRequest(makeRequestBundle());
                // A number outside the enum, such as 9, reads as RESULT_ERROR.
                responseCode = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
            } catch (RemoteException e) {
                Log.w(TAG, "The store went away: " + e);
                // A lost binder still yields a code, so ResponseHandler hears back either way.
                responseCode = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
            }
            Log.i(TAG, mMethod + ": " + responseCode);
            responseCodeReceived(responseCode);
        }

        protected abstract void responseCodeReceived(ResponseCode responseCode);
    }

    class CheckBillingSupported extends BillingRequest {
        CheckBillingSupported() {
            super("CHECK_BILLING_SUPPORTED");
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            // Only RESULT_OK counts as supported, and the type is always reported as inapp.
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK, "inapp");
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mProductType;
        public final String mDeveloperPayload;

        RequestPurchase(String productId, String productType, String developerPayload) {
            super("REQUEST_PURCHASE");
            mProductId = productId;
            mProductType = productType;
            mDeveloperPayload = developerPayload;
        }

        @Override
        protected Bundle makeRequestBundle() {
            Bundle request = super.makeRequestBundle();
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mProductType);
            // With no payload the key is left out rather than put as null.
            if (mDeveloperPayload != null) {
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
            }
            return request;
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super("RESTORE_TRANSACTIONS");
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean checkBillingSupported() {
        return run(new CheckBillingSupported());
    }

    public boolean requestPurchase(String productId, String productType, String developerPayload) {
        return run(new RequestPurchase(productId, productType, developerPayload));
    }

    public boolean restoreTransactions() {
        return run(new RestoreTransactions());
    }

    /**
     * Sends the request, or keeps it until the bind is answered. False when the store can't be
     * bound or answered the bind with no service.
     */
    private boolean run(BillingRequest request) {
        // Traced: the first request finds mService null, mConnected false and mBound false, so it
        // binds, registers the receiver and queues. A second request before the answer only
        // queues. Once a service arrives, each request is sent at once.
        if (mService != null) {
            request.send();
            return true;
        }
        // The store answered the bind without a service, so the request is refused rather than
        // queued.
        if (mConnected) {
            return false;
        }
        if (!mBound) {
            Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
            // mBound takes bindService's result, so a refused bind leaves it false and the next
            // request tries again.
            mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!mBound) {
                Log.w(TAG, "Could not bind to the store's billing service");
                return false;
            }
            // Registered only after a successful bind, which is the condition unbind checks before
            // it unregisters.
            mContext.registerReceiver(mPurchaseStateReceiver, new IntentFilter(Consts.ACTION_PURCHASE_STATE_CHANGED));
        }
        mPendingRequests.add(request);
        return true;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set before the null check, so that a null service makes later runs return false instead
        // of queueing.
        mConnected = true;
        mService = IMarketBillingService.Stub.asInterface(service);
        if (mService == null) {
            Log.w(TAG, "No store answers the billing service");
        } else {
            for (BillingRequest request : mPendingRequests) {
                request.send();
            }
        }
        // Cleared after the sends, so each queued request goes out at most once.
        mPendingRequests.clear();
    }

    public void onServiceDisconnected(ComponentName name) {
        // mBound stays true, so until the store connects again new requests are queued rather than
        // bound anew.
        mConnected = false;
        mService = null;
    }

    public void unbind() {
        // Does nothing when no bind is held; otherwise it resets every flag, so the next request
        // binds and registers the receiver again.
        if (mBound) {
            mContext.unregisterReceiver(mPurchaseStateReceiver);
            mContext.unbindService(this);
            mBound = false;
            mConnected = false;
            mService = null;
        }
    }

    /** Hands each order that the store lists to ResponseHandler. */
    private void purchaseStateChanged(String signedData) {
        try {
            // Expects an object with an orders array. A bad entry stops the loop, after the orders
            // before it have already been handed on.
            JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // An unknown purchaseState number reads as CANCELED, and a missing
                // developerPayload as null.
                ResponseHandler.purchaseResponse(PurchaseState.valueOf(order.getInt("purchaseState")),
                        order.getString("productId"), order.getLong("purchaseTime"),
                        order.optString("developerPayload", null));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Bad purchase data: " + signedData);
        }
    }
}
