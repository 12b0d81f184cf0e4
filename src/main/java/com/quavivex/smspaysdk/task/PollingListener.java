package com.quavivex.smspaysdk.task;

/**
 * A background task as its users see it.
 */
public interface PollingListener {

	void start();

	/** Ends the task; what it still produces is to be dropped by its user. */
	void stop();

	boolean isRunning();
}
