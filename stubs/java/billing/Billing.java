/*
 * Stand-in for a payment provider (none can be had here): every payment answers unpaid, unless a test's
 * own call to setPaid(true) says the payer pays. A paid payment gets an order id that the backend
 * stand-in's recharge accepts once, for the amount that was paid.
 */
package billing;

import java.util.HashMap;
import java.util.Map;

public class Billing {

	private static boolean paid;
	private static int nextOrder;
	/** Paid orders not yet used by a recharge: order id to amount. */
	private static final Map<String, Integer> orders = new HashMap<String, Integer>();

	/** For tests only: whether the next payments are paid. */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Asks the payer to pay the amount; returns the paid order's id, or null when it was not paid. */
	public static synchronized String pay(String subject, int amount) {
		if (!paid || amount <= 0) {
			return null;
		}
		String orderId = "order" + (++nextOrder);
		orders.put(orderId, amount);
		return orderId;
	}

	/** True once for a paid order of that amount; the order is used up. */
	public static synchronized boolean consume(String orderId, int amount) {
		Integer paidAmount = orders.get(orderId);
		if (paidAmount == null || paidAmount != amount) {
			return false;
		}
		orders.remove(orderId);
		return true;
	}
}
