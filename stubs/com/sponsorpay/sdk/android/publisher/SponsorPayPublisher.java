package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SponsorPay SDK's publisher part and its currency server (an ad service: not
 * rebuilt here). The offer wall is OfferWallActivity, which offers nothing. The currency server
 * keeps each user's coins: requestNewCoins answers, on the main thread, with the coins earned
 * since the user's last poll and the latest transaction id. Nothing is earned unless a test's own
 * call to creditCoins credits coins.
 */
public class SponsorPayPublisher {

    public static final String EXTRA_USER_ID = "user_id";

    private static class Account {
        long earned = 0;
        long polled = 0;
        String latestTransactionId = null;
    }

    private static final Map<String, Account> sAccounts = new HashMap<String, Account>();
    private static int sLastTransaction = 0;

    private static Account account(String userId) {
        Account account = sAccounts.get(userId);
        if (account == null) {
            account = new Account();
            sAccounts.put(userId, account);
        }
        return account;
    }

    public static Intent getIntentForOfferWallActivity(Context context, String userId) {
        return new Intent(context, OfferWallActivity.class).putExtra(EXTRA_USER_ID, userId);
    }

    public static synchronized void creditCoins(String userId, long coins) {
        Account account = account(userId);
        account.earned += coins;
        account.latestTransactionId = "transaction-" + (++sLastTransaction);
    }

    public static void requestNewCoins(Context context, String userId,
            final SPCurrencyServerListener listener, String transactionId, String securityToken,
            String appId) {
        final CurrencyServerDeltaOfCoinsResponse response;
        synchronized (SponsorPayPublisher.class) {
            Account account = account(userId);
            response = new CurrencyServerDeltaOfCoinsResponse(account.earned - account.polled,
                    account.latestTransactionId);
            account.polled = account.earned;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onSPCurrencyDeltaReceived(response);
            }
        });
    }
}
