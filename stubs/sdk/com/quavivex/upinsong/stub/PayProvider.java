package com.quavivex.upinsong.stub;

/**
 * Stand-in for the payment provider's SDK (Alipay/UnionPay), a billing service: nothing is charged, and every
 * payment answers unpaid unless a test calls setPaid(true) (the app never does).
 */
public class PayProvider {
	private static boolean paid = false;

	/** Tests only: the answer of the next payments. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Pays the order's amount; true when paid. */
	public static boolean pay(long orderId, double amount) {
		return paid;
	}
}
