/*
 * Static relay between the billing service and at most one PurchaseObserver. Each package-private
 * method forwards to the observer's matching post method, which moves the call onto the observer's
 * handler thread. A newer register call simply replaces the previous observer.
 */
package com.welleno.idiet.billing;

import com.welleno.idiet.billing.BillingService.RequestPurchase;
import com.welleno.idiet.billing.Consts.PurchaseState;
import com.welleno.idiet.billing.Consts.ResponseCode;

/**
 * Hands the billing service's answers to the registered observer. Registering the same observer
 * again changes nothing; answers that come while none is registered are dropped.
 */
public class ResponseHandler {

	/**
	 * Guarded by the class lock, which every method here takes, so swapping observers never
	 * interleaves with a forward.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Clears only when the given observer is the current one, so a late unregister from a replaced
	 * observer leaves the newer one registered.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported, type);
		}
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void purchaseResponse(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
					developerPayload);
		}
	}
}
