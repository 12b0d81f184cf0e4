/*
 * Wraps the given Runnable in a new TerminableThread, returned as a PollingListener.
 */
package com.quavivex.smspaysdk.task;

public class TerminableThreadFactory {

	public static PollingListener create(Runnable runnable) {

		return new TerminableThread(runnable);

	}

}
