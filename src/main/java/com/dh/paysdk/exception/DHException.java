package com.dh.paysdk.exception;

/**
 * Pay SDK exception: thrown when a pay call is given no order (see DHPaySDKHelper.OpenPay / Pay);
 * logs like the framework's DHException.
 */
public class DHException extends com.dh.framework.exception.DHException {
	private static final long serialVersionUID = 1L;

	public DHException() {
		super();
	}

	public DHException(String detailMessage) {
		super(detailMessage);
	}

	public DHException(Throwable throwable) {
		super(throwable);
	}
}
