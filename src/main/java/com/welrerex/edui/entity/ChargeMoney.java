/*
 * Holds a single charge identifier as text, read and written through one getter and setter pair.
 */
package com.welrerex.edui.entity;

public class ChargeMoney {
	private String chargeID;

	public String getChargeID() {
		return chargeID;
	}

	public void setChargeID(String chargeID) {
		this.chargeID = chargeID;
	}
}
