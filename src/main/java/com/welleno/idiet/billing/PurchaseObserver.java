/*
 * Base class for billing listeners. ResponseHandler calls the package-private post methods. Each
 * post method wraps the matching abstract callback in a Runnable and queues it on the handler
 * given at construction. Subclasses therefore get their callbacks on that handler's thread, in the
 * order they were posted, never on the caller's thread.
 */
package com.welleno.idiet.billing;

import android.app.Activity;
import android.os.Handler;

import com.welleno.idiet.billing.BillingService.RequestPurchase;
import com.welleno.idiet.billing.BillingService.RestoreTransactions;
import com.welleno.idiet.billing.Consts.PurchaseState;
import com.welleno.idiet.billing.Consts.ResponseCode;

/**
 * Hears the store's answers. ResponseHandler hands them in from any thread; they reach the
 * callbacks on the thread of the given Handler (the UI thread).
 */
public abstract class PurchaseObserver {

	/**
	 * Decides the thread every callback runs on; the handler's looper must still be running for
	 * posted callbacks to run.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode);

	/**
	 * The arguments are final so the anonymous Runnable can capture them; the callback runs later,
	 * after this method has already returned.
	 */
	void postBillingSupported(final boolean supported, final String type) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported, type);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
