package com.quavivex.smspaysdk.task;

/**
 * Runs the given Runnable once per start, on whatever thread startThread hands it to; it counts
 * as running from start until the Runnable returns or stop is called.
 */
public abstract class TerminableTask implements Runnable, PollingListener {

	private final Runnable runnable;
	private volatile boolean running = false;

	public TerminableTask(Runnable runnable) {
		this.runnable = runnable;
	}

	protected abstract void startThread();

	@Override
	public void start() {
		running = true;
		startThread();
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		try {
			if (running) {
				runnable.run();
			}
		} finally {
			running = false;
		}
	}
}
