/*
 * Plain stand-in for the online payment service that OrderPaymentActivity hands its orders to (a
 * billing service, not rebuilt). It takes no money: every order answers UNPAID, unless a test has
 * itself marked that order paid with markPaid.
 */
package com.payment.standin;

import java.util.HashSet;
import java.util.Set;

public final class PaymentGateway {
    public static final String UNPAID = "unpaid";
    public static final String PAID = "paid";

    private static final Set<String> paid = new HashSet<String>();

    private PaymentGateway() {
    }

    /** Asks to pay amount for the order; the answer is UNPAID or PAID. */
    public static synchronized String pay(int orderType, String orderId, double amount) {
        return paid.contains(orderType + "/" + orderId) ? PAID : UNPAID;
    }

    /** For tests only: the order answers PAID from now on. */
    public static synchronized void markPaid(int orderType, String orderId) {
        paid.add(orderType + "/" + orderId);
    }
}
