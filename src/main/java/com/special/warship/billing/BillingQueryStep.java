/*
 * Step values for MyBillingClient's two query-state fields; the SKU pair and the purchase pair
 * share the values 1 and 2 but are stored in separate fields.
 */
package com.special.warship.billing;

public class BillingQueryStep {
	/**
	 * 初始化step
	 */
	public static final int QUERYSKU_INITIAL = 1;
	/**
	 * 點擊購買step
	 */
	public static final int QUERYSKU_LAUNCH = 2;
	/**
	 * 初始化step
	 */
	public static final int QUERYPURCHASE_INITIAL = 1;
	/**
	 * 點擊購買step
	 */
	public static final int QUERYPURCHASE_LAUNCH = 2;
	
	
}
