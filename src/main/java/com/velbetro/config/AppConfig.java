/*
 * Defines constants shared across screens: the order-type values handed to the payment screen, and
 * the display labels for ticket order states.
 */
package com.velbetro.config;

/**
 * 应用常量
 */
public class AppConfig {

	/** The "orderType" extra of OrderPaymentActivity. */
	public static final int ORDER_TYPE_ROUTE = 1;
	public static final int ORDER_TYPE_TICKET = 2;

	/** Ticket order states, indexed by the server's status: 1 is unpaid, so it can be paid or cancelled. */
	public static final String[] TICKET_ORDER_STATUS = { "已取消", "待支付", "已支付", "已使用", "已退款" };
}
