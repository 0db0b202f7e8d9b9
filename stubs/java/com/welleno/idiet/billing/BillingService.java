/*
 * Stand-in for the app store's in-app billing service, which cannot be had. It reports billing as
 * supported and answers every purchase request unpaid: the observer hears RESULT_USER_CANCELED.
 * Only a test's own call to approveNextPurchase() makes the next request end in a purchase.
 */
package com.welleno.idiet.billing;

import android.content.Context;

import com.welleno.idiet.billing.Consts.PurchaseState;
import com.welleno.idiet.billing.Consts.ResponseCode;

public class BillingService {

	private static boolean sApproveNext;
	private Context mContext;

	public class RequestPurchase {
	}

	public class RestoreTransactions {
	}

	/** For tests only: the next purchase request is answered as paid. */
	public static void approveNextPurchase() {
		sApproveNext = true;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		return checkBillingSupported("inapp");
	}

	public boolean checkBillingSupported(String itemType) {
		// The handler hears the answer before this returns, whereas the store's service answers
		// later.
		ResponseHandler.checkBillingSupportedResponse(true, itemType);
		return true;
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		RequestPurchase request = new RequestPurchase();
		if (!sApproveNext) {
			ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_USER_CANCELED);
			return true;
		}
		sApproveNext = false;
		ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_OK);
		ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, productId, 1,
				System.currentTimeMillis(), developerPayload);
		return true;
	}

	public void unbind() {
		mContext = null;
	}
}
