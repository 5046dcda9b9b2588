package com.dh.paysdk.entities;

/**
 * Result handed to PayListening.OnSuccess when the pay page closes.
 */
public class PayCallBackInfo {
	private PayCallBackType callBackType;

	public PayCallBackType getCallBackType() {
		return callBackType;
	}

	public void setCallBackType(PayCallBackType callBackType) {
		this.callBackType = callBackType;
	}
}
