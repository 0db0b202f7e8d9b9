package com.welleno.idiet.billing;

/**
 * The store's answer codes and purchase states that the purchase flow hears.
 */
public class Consts {

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}

	/**
	 * PURCHASED is the only state, so onPurchaseStateChange gets no other.
	 */
	public enum PurchaseState {
		PURCHASED
	}
}
