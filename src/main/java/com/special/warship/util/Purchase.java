package com.special.warship.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paid Google Play order, as MainActivity keeps it in its pay-success list; its SKU is the
 * purchase JSON's "productId".
 */
public class Purchase {
	private final String sku;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// getString throws JSONException when "productId" is absent, so a constructed Purchase
		// always has a SKU.
		this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return sku;
	}
}
