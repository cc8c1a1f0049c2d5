/*
 * Holds six strings describing a product order, all assigned by the constructor and publicly
 * writable; it has no behaviour of its own.
 */
package com.ralteno.iptvmate.model;

public final class AccountInfo {
	public String startTime;
	public String price;
	public String prodCode;
	public String prodName;
	public String orderTime;
	public String prodType;

	public AccountInfo(String startTime, String price, String prodCode, String prodName, String orderTime, String prodType) {
		this.startTime = startTime;
		this.price = price;
		this.prodCode = prodCode;
		this.prodName = prodName;
		this.orderTime = orderTime;
		this.prodType = prodType;
	}
}
