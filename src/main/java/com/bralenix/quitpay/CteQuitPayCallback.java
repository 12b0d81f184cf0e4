/*
 * Receives an error number and message text about an unsubscribe attempt.
 */
package com.bralenix.quitpay;

/**
 * 退订结果回调
 */
public interface CteQuitPayCallback {
	    public void execute(int errno, String description);
	}
