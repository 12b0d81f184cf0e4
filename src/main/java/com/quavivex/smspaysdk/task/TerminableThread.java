/*
 * Implements startThread by running this task on a newly created thread named TerminableThread.
 */
package com.quavivex.smspaysdk.task;

public class TerminableThread extends TerminableTask {

	public TerminableThread(Runnable runnable) {
		super(runnable);
	}

	@Override
	protected void startThread() {
		Thread thread = new Thread(this);
		thread.setName("TerminableThread");
		thread.start();
	}

}
