package com.ralvelor.s32ft.ide.core.process;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.scheduler.FtScheduler;

import java.util.concurrent.TimeUnit;

/**
 * The class is responsible of control the process. It starts the process periodically through the scheduler and
 * guards it with a timeout watchdog.
 *
 * @see FtProcessRunner
 */
public class FtProcessManager<T extends FtProcessRunner<?>> {

	static {
		FtIdeTrace.addTraceClass(FtProcessManager.class);
	}

	/**
	 * One lock guards both conditions so the started and finished flags change together.
	 */
	private final FtReentrantLock lock = new FtReentrantLock();

	private final FtReentrantLock.BooleanCondition processStarted = lock.newBooleanCondition();
	private final FtReentrantLock.BooleanCondition processFinished = lock.newBooleanCondition();

	private volatile boolean enabled;
	/**
	 * enabled is a setting, while started is set by start() and cleared by stop(). Rescheduling
	 * needs both to be true.
	 */
	private volatile boolean started;

	protected final T processRunner;
	protected final FtScheduler scheduler;
	protected final FtProcessTimeoutWatchdog watchdog;

	protected String name = "";

	public FtProcessManager(T processRunner) {
		this.processRunner = processRunner;
		// The finishing callback schedules the next run, and finished releases threads waiting on
		// processFinished.
		processRunner.addListener(new FtProcessRunnerListenerAdapter() {
			@Override
			public void finishing() {
				processFinishing(processRunner);
			}

			@Override
			public void finished() {
				processFinished(processRunner);
			}
		});
		watchdog = new FtProcessTimeoutWatchdog(processRunner);
		scheduler = new FtScheduler(() -> startProcess());
	}

	/**
	 * Set the enabled state to ETHERNET device reader anyway it should be enabled to
	 * start process
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Return if the manager is enable, in other words if it will run during the {@link #start()} invocation.
	 *
	 * @return true if the process manager is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the delay between process runs.
	 *
	 * @param readDelay
	 *            the wanted delay in seconds.
	 */
	public void setProcessDelay(int readDelay) {
		scheduler.setDelay(readDelay, TimeUnit.SECONDS);
		// This reschedules only while no run is active. A running process reschedules itself in
		// processFinishing with the new delay.
		if (enabled && started) {
			try (FtReentrantLock.ClosableLock l = lock.createClosableLock()) {
				if (processFinished.get()) { // when process is finished, start it according to delay
					rescheduleTask();
				}
			}
		}
	}

	/**
	 * Sets the process timeout.
	 *
	 * @param readTimeout
	 *            the wanted timeout in seconds.
	 */
	public void setProcessTimeout(int readTimeout) {
		watchdog.setTimeout(readTimeout, TimeUnit.SECONDS);
	}

	/**
	 * Starts the process.
	 */
	protected void startProcess() {
		try (FtReentrantLock.ClosableLock l = lock.createClosableLock()) {
			FtIdeTrace.trace(name + " start process");
			// The flags change before the run starts, so its finished callback cannot set
			// processFinished before it is cleared here. The runner starts outside this lock: its
			// finished callback holds the runner's lock while it takes this one.
			processFinished.set(false);
			processStarted.setAndNotify(true);
		}
		processRunner.start();
	}

	/**
	 * Called when ETHERNET device reader process finishes regarding to the ETHERNET devices to start another thread.
	 * 
	 * @param processRunner
	 *            the process which has finished.
	 */
	protected void processFinishing(T processRunner) {
		// This runs before processFinished, so the scheduler can restart while processFinished is
		// still false.
		rescheduleTask(); // after every process finishing, check if the another ETHERNET reader thread should start
	}

	private void rescheduleTask() {
		// A run started directly by start() while the next one was already scheduled keeps that
		// schedule: scheduling a second one would throw.
		if (enabled && started && !scheduler.isRunning()) {
			FtIdeTrace.trace(name + " reschedule task");
			scheduler.start();
		}
	}

	/**
	 * Called when ETHERNET device reader process finished. The flag processStarted is set to false to be able to notify
	 * the waiters.
	 * 
	 * @param processRunner
	 *            the process which has finished.
	 */
	protected void processFinished(T processRunner) {
		try (FtReentrantLock.ClosableLock l = lock.createClosableLock()) {
			// Started is cleared before finished is set, so waiters woken by finished never see
			// both true.
			processStarted.set(false);
			processFinished.setAndNotify(true);
		}
	}

	/**
	 * Marks the manager as started and starts the process immediately if the manager is enabled.
	 */
	public void start() {
		FtIdeTrace.trace("start");
		// started is set even when disabled, so a later setEnabled alone does not launch a run.
		started = true;
		if (enabled) {
			startProcess();
		}
	}

	/**
	 * Disables the delay checker and disables starting the reading processes. If the process was already started, it
	 * will be terminated without any starts.
	 */
	public void stop() {
		FtIdeTrace.trace(name + " stop");
		// This is cleared first so a finishing callback racing with stop does not reschedule.
		started = false;
		scheduler.stop();
		// Terminating before waiting bounds the wait to the time the process takes to die.
		processRunner.terminate();
		try (FtReentrantLock.ClosableLock l = lock.createClosableLock()) {
			// This waits only if a run is in progress. The caller blocks until the finished
			// callback sets processFinished.
			if (processStarted.get()) {
				processFinished.await(); // wait until process finish
			}
		}
	}

	/**
	 * Return the state of the scheduler.
	 *
	 * @return true if the scheduler is running.
	 */
	public boolean isProcessRescheduled() {
		return scheduler.isRunning();
	}

	public FtReentrantLock.BooleanCondition getSchedulerStartedCondition() {
		return scheduler.getStartedCondition();
	}

	public FtReentrantLock.BooleanCondition getSchedulerFinishedCondition() {
		return scheduler.getFinishedCondition();
	}

	public FtReentrantLock.BooleanCondition getWatchdogStartedCondition() {
		return watchdog.getStartedCondition();
	}

	public FtReentrantLock.BooleanCondition getWatchdogFinishedCondition() {
		return watchdog.getFinishedCondition();
	}

	/**
	 * Return the state of process.
	 *
	 * @return true if the process is under reading.
	 */
	public boolean isProcessStarted() {
		try (FtReentrantLock.ClosableLock l = lock.createClosableLock()) {
			return processStarted.get();
		}
	}

	/**
	 * Return the state of process.
	 *
	 * @return true if the process has finished.
	 */
	public boolean isProcessFinished() {
		try (FtReentrantLock.ClosableLock l = lock.createClosableLock()) {
			return processFinished.get();
		}
	}

	/**
	 * Returns BooleanCondition, which is set & notified to true when the process is started or set to false when process has finished. This
	 * BooleanCondition allows waiters to hold until the process is started.
	 *
	 * @return BooleanCondition waiting for process start
	 */
	public FtReentrantLock.BooleanCondition getProcessStartedCondition() {
		return processStarted;
	}

	/**
	 * Returns BooleanCondition, which is set & notified to true when the process is finished. This condition allows waiters to hold until the
	 * process is finished.
	 *
	 * @return BooleanCondition waiting for process is finished
	 */
	public FtReentrantLock.BooleanCondition getProcessFinishedCondition() {
		return processFinished;
	}
}
