package com.ralvelor.s32ft.ide.core.process;

import com.ralvelor.s32ft.id.core.FtIdeTrace;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

/**
 * Class that allows to set timeout for the process execution.
 */
public class FtProcessTimeoutWatchdog {

    /**
     * Special value of the timeout that means infinity.
     * If the value is assigned as timeout, the process is not terminated upon any timeout.
     */
    public static final long INFINITY = 0L;

    /**
     * Arms the watchdog when the monitor exists and stops it on "finishing", before the "finished"
     * listeners run.
     */
    private class WatchdogProcessRunnerListener extends FtProcessRunnerListenerAdapter {

        @Override
        public void processMonitorCreated(FtProcessMonitor monitor) {
            startWatchdog();
        }

        @Override
        public void finishing() {
            stopWatchdog();
        }

    }

    /**
     * Watchdog tasks run one at a time on one thread, in submission order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final WatchdogProcessRunnerListener listener = new WatchdogProcessRunnerListener();
    private final FtProcessRunner<?> runner;
    private final FtReentrantLock lock = new FtReentrantLock();
    private final Condition waitCondition = lock.newCondition();
    private final FtReentrantLock.BooleanCondition startedCondition = lock.newBooleanCondition();
    private final FtReentrantLock.BooleanCondition finishedCondition = lock.newBooleanCondition();
    private long timeout;
    private TimeUnit timeUnit;

    static {
        FtIdeTrace.addTraceClass(FtProcessTimeoutWatchdog.class);
    }

    /**
     * Create an instance that observes given runner and works with infinite timeout.
     * @param runner the runner.
     */
    public FtProcessTimeoutWatchdog(FtProcessRunner<?> runner) {
        this(runner, INFINITY, null);
    }

    /**
     * Create an instance that observes given runner.
     * @param runner the runner.
     * @param timeout the timeout for process execution.
     * @param timeUnit the time unit.
     */
    public FtProcessTimeoutWatchdog(FtProcessRunner<?> runner, long timeout, TimeUnit timeUnit) {
        runner.addListener(listener);
        this.runner = runner;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    private void startWatchdog() {
        // A zero timeout means no watchdog, and neither condition is touched for that run.
        if (timeout == INFINITY) {
            return;
        }

        // The finished flag is reset before "started" is announced, so a waiter never sees the
        // previous run's "finished" paired with the new "started".
        try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
            finishedCondition.set(false);
            startedCondition.setAndNotify(true);
        }

        FtIdeTrace.trace("send watchdog task");
        executorService.execute(
                () -> {
                    try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
                        try {
                            FtIdeTrace.trace("activate watchdog");
                            // stopWatchdog takes the same lock and runs only after isFinished
                            // became true. A stop sent before this check therefore shows up here,
                            // and a later one arrives during the await.
                            if (!runner.isFinished()) {

                                FtIdeTrace.trace("wait for {} {}", timeout, timeUnit);
                                // False only when the whole timeout elapsed without a signal. A
                                // spurious wakeup also ends the wait without terminating.
                                if (!waitCondition.await(timeout, timeUnit)) {
                                    FtIdeTrace.trace("terminate process by timeout");
                                    runner.terminate();
                                }
                            }
                        } catch (InterruptedException e) {
                            // The interrupt becomes unchecked inside the executor thread. The
                            // finally block still runs.
                            throw new IllegalStateException("interrupted");
                        } finally {
                            FtIdeTrace.trace("deactivate watchdog");
                            // This runs on every path, timeout or stop, so waiters on the finished
                            // condition are always released.
                            startedCondition.set(false);
                            finishedCondition.setAndNotify(true);
                        }
                    }
                });
    }

    private void stopWatchdog() {
        try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
            FtIdeTrace.trace("send stop signal");
            // Wakes the waiting watchdog task. If none is waiting yet, the signal has no effect.
            waitCondition.signal();
        }
    }

    /**
     * Set the new timeout.
     * If the watchdog is currently active, the observed process is terminated.
     * @param timeout the timeout for process execution.
     * @param timeUnit the time unit.
     */
    public void setTimeout(long timeout, TimeUnit timeUnit) {
        try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
            FtIdeTrace.trace("set timeout {} {}", timeout, timeUnit);
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            // Changing the timeout while a watchdog is active terminates the process instead of
            // re-arming the wait.
            if (startedCondition.get()) {
                terminateProcess();
            }
        }
    }

    /**
     * Terminate the process which is currently being observed.
     */
    public void terminateProcess() {
        try (FtReentrantLock.ClosableLock cl = lock.createClosableLock()) {
            FtIdeTrace.trace("stop start");
            if (!runner.isFinished()) {
                FtIdeTrace.trace("terminate process");
                runner.terminate();
            }
            FtIdeTrace.trace("stop end");
        }
    }

    public FtReentrantLock.BooleanCondition getStartedCondition() {
        return startedCondition;
    }

    public FtReentrantLock.BooleanCondition getFinishedCondition() {
        return finishedCondition;
    }

}
