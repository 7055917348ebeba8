/*
 * Keeps one process-wide observer slot and wraps each store answer in an Answer, which post queues
 * on that observer's Handler. The slot is read and written under the class lock. post picks the
 * observer when the answer arrives, not when it runs.
 */
package com.welberex.billing;

import com.welberex.billing.BillingService.RequestPurchase;
import com.welberex.billing.BillingService.RestoreTransactions;
import com.welberex.billing.Consts.PurchaseState;
import com.welberex.billing.Consts.ResponseCode;

/**
 * Hands each answer of the store to the registered observer, on the observer's Handler. An answer
 * that arrives while no observer is registered is dropped.
 */
public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    private interface Answer {
        void deliver(PurchaseObserver observer);
    }

    /**
     * Replaces any observer registered before, so only the latest one hears answers.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /** Only the registered observer is removed: a newer activity's stays. */
    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    private static synchronized void post(final Answer answer) {
        // Captured under the lock, so an answer already posted still goes to this observer even if
        // another registers before it runs.
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    answer.deliver(observer);
                }
            });
        }
    }

    /**
     * Each method below only fixes its arguments into an Answer; none of them touches the observer
     * directly.
     */
    static void checkBillingSupportedResponse(final boolean supported, final String type) {
        post(new Answer() {
            public void deliver(PurchaseObserver observer) {
                observer.onBillingSupported(supported, type);
            }
        });
    }

    static void responseCodeReceived(final RequestPurchase request, final ResponseCode responseCode) {
        post(new Answer() {
            public void deliver(PurchaseObserver observer) {
                observer.onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    static void responseCodeReceived(final RestoreTransactions request,
            final ResponseCode responseCode) {
        post(new Answer() {
            public void deliver(PurchaseObserver observer) {
                observer.onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }

    static void purchaseResponse(final PurchaseState purchaseState, final String productId,
            final long purchaseTime, final String developerPayload) {
        post(new Answer() {
            public void deliver(PurchaseObserver observer) {
                // Each order counts as a quantity of 1.
                observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
                        developerPayload);
            }
        });
    }
}
