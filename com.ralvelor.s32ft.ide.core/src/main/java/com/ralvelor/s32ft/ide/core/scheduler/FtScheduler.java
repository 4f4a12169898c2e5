/*
 * Runs one Runnable once after a configurable delay on a single-thread scheduled executor. start,
 * stop, setDelay and the task itself all work inside one shared lock. A delay of NEVER disables
 * start, and only one pending task is allowed at a time. Two boolean conditions publish state to
 * other threads: started holds from start until the task ends or is stopped, and finished is then
 * set and notified.
 */
package com.ralvelor.s32ft.ide.core.scheduler;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.process.FtReentrantLock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FtScheduler {
	public static final int NEVER = 0;

	static {
		FtIdeTrace.addTraceClass(FtScheduler.class);
	}

	private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
	private final FtReentrantLock lock = new FtReentrantLock();
	private final FtReentrantLock.BooleanCondition startedCondition = lock.newBooleanCondition();
	private final FtReentrantLock.BooleanCondition finishedCondition = lock.newBooleanCondition();
	private int delay;
	private TimeUnit timeUnit;
	private final Runnable runnable;
	private ScheduledFuture<?> scheduledFuture;

	public FtScheduler(Runnable runnable) {
		this(runnable, NEVER, null);
	}

	public FtScheduler(Runnable runnable, int delay, TimeUnit timeUnit) {
		this.runnable = runnable;
		this.delay = delay;
		this.timeUnit = timeUnit;
	}

	public boolean isRunning() {
		try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
			return startedCondition.get();
		}
	}

	public void start() {
		FtIdeTrace.trace("start");
		try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
			if (delay == NEVER) {
				FtIdeTrace.trace("scheduler delay == NEVER");
				return;
			}
			// A non-null future means a task is pending or running; only the task's end or stop
			// clears it, so a second start before then throws.
			if (scheduledFuture != null) {
				throw new IllegalStateException("I cannot schedule the task, the previous task has not finished yet.");
			}

			// finished is cleared before started is notified, so a waiter woken on started never
			// sees the previous finished value.
			finishedCondition.set(false);
			startedCondition.setAndNotify(true);

			FtIdeTrace.trace("scheduled task in {} {}", delay, timeUnit);
			scheduledFuture = executorService.schedule(() -> {
				try (FtReentrantLock.ClosableLock cl2 = lock.createClosableLock()) {
					// stop sets the future to null under the lock, so a task that was already
					// dequeued when cancel came does nothing.
					if (scheduledFuture != null) {	// scheduledFuture may be canceled by a stop()
						FtIdeTrace.trace("runing scheduled task");
						try {
							runnable.run();
						} finally {
							// The finally resets state even if the runnable throws, so start can
							// be called again.
							scheduledFuture = null;
							startedCondition.set(false);
							finishedCondition.setAndNotify(true);
						}
					}
				}
			}, delay, timeUnit);
		}
	}

	public void stop() {
		try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
			if (scheduledFuture != null) {
				FtIdeTrace.trace("cancel scheduled task");
				scheduledFuture.cancel(false);
				scheduledFuture = null;
				startedCondition.set(false);
				finishedCondition.setAndNotify(true);
			}
		}
	}

	public void setDelay(int delay, TimeUnit timeUnit) {
		try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
			FtIdeTrace.trace("set delay {} {}", delay, timeUnit);
			this.delay = delay;
			this.timeUnit = timeUnit;
			// The new delay only applies to the next start; a pending task is cancelled rather
			// than rescheduled.
			stop();	// turn off a scheduled task, if it's in progress
		}
	}

	public FtReentrantLock.BooleanCondition getStartedCondition() {
		return startedCondition;
	}

	public FtReentrantLock.BooleanCondition getFinishedCondition() {
		return finishedCondition;
	}
}
