package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's in-app billing service (an app store: not rebuilt here), as a device
 * with the store installed would provide it. Billing is supported. A purchase answers unpaid
 * (RESULT_USER_CANCELED) unless payFor has set the store to pay for that item; then it answers
 * RESULT_OK and broadcasts the PURCHASED order. A restore answers RESULT_OK and broadcasts the
 * managed items that were paid. Only a test's own call may use payFor.
 */
public class StandInStore extends IMarketBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int PURCHASED = 0;

    private final Context mContext;
    /** The items the store is set to pay for, each with whether it is managed. */
    private final Map<String, Boolean> mPayable = new HashMap<String, Boolean>();
    /** The paid orders of managed items, which a restore lists again. */
    private final JSONArray mManagedOrders = new JSONArray();

    public StandInStore(Context context) {
        mContext = context;
    }

    public synchronized void payFor(String productId, boolean managed) {
        mPayable.put(productId, managed);
    }

    public synchronized Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        int responseCode = RESULT_OK;
        try {
            if ("REQUEST_PURCHASE".equals(method)) {
                String productId = request.getString("ITEM_ID");
                if (mPayable.containsKey(productId)) {
                    JSONObject order = new JSONObject().put("productId", productId)
                            .put("purchaseState", PURCHASED)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
                    if (mPayable.get(productId)) {
                        mManagedOrders.put(order);
                    }
                    broadcast(packageName, new JSONArray().put(order));
                } else {
                    responseCode = RESULT_USER_CANCELED;
                }
            } else if ("RESTORE_TRANSACTIONS".equals(method) && mManagedOrders.length() > 0) {
                broadcast(packageName, mManagedOrders);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", responseCode);
        return response;
    }

    private void broadcast(String packageName, JSONArray orders) throws JSONException {
        Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        intent.setPackage(packageName);
        intent.putExtra("inapp_signed_data", new JSONObject().put("orders", orders).toString());
        mContext.sendBroadcast(intent);
    }
}
