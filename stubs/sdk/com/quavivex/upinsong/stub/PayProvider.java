package com.quavivex.upinsong.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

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

	/** Pays the order's amount; true when paid. A payment also sends the provider's notice to the shop's server (its /pay/notify), as the real service does. */
	public static boolean pay(long orderId, double amount) {
		if (paid) {
			try {
				new URL(System.getProperty("upinsong.api", "http://api.store.example/") + "pay/notify?orderId=" + orderId).openStream().close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return paid;
	}
}
