/*
 * Wraps one ReentrantLock so callers can hold it with try-with-resources and pair it with boolean
 * flags that threads wait on. ClosableLock locks in its constructor and unlocks in close, and
 * every BooleanCondition and newCondition result is bound to that same lock, so their signals and
 * awaits must run while it is held.
 */
package com.ralvelor.s32ft.ide.core.process;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FtReentrantLock {

    public class ClosableLock implements AutoCloseable {

        public ClosableLock() {
            lock.lock();
        }

        @Override
        public void close() {
            lock.unlock();
        }

    }

    public class BooleanCondition {

        private final AtomicBoolean value;
        private final Condition condition;

        public BooleanCondition() {
            this(false);
        }

        public BooleanCondition(boolean value) {
            this.value = new AtomicBoolean(value);
            this.condition = lock.newCondition();
        }

        public void set(boolean value) {
            this.value.set(value);
        }

        /**
         * Condition.signal needs the calling thread to hold the lock, as the watchdog does inside
         * createClosableLock; only one waiter is woken.
         */
        public void setAndNotify(boolean value) {
            set(value);
            condition.signal();
        }

        public boolean get() {
            return value.get();
        }

        /**
         * Returns true at once if the flag is already set; otherwise it waits once and returns
         * false on timeout, without rechecking the flag after waking.
         */
        public boolean await(long time, TimeUnit unit) {
            try (ClosableLock cl = new ClosableLock()) {
                if (value.get() == true) {
                    return true;
                }
                try {
                    return condition.await(time, unit);
                } catch (InterruptedException e) {
                    throw new IllegalStateException("interrupted");
                }
            }
        }

        /**
         * Polls every 100 ms while the flag is false, so a plain set without notify is still seen
         * within about that interval.
         */
        public void await() {
            try (ClosableLock cl = new ClosableLock()) {
                while (value.get() == false) {
                    try {
                        condition.await(100, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException("interrupted");
                    }
                }
            }
        }

    }

    private final Lock lock = new ReentrantLock();

    public ClosableLock createClosableLock() {
        return new ClosableLock();
    }

    public BooleanCondition newBooleanCondition() {
        return new BooleanCondition();
    }

    public Condition newCondition() {
        return lock.newCondition();
    }

}
