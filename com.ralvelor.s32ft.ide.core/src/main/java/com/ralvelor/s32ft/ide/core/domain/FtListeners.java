package com.ralvelor.s32ft.ide.core.domain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * List of listeners which may be added, removed and fired from any thread.
 *
 * @param <L> listener type
 */
public class FtListeners<L> {
	private final List<L> listeners = new CopyOnWriteArrayList<>();

	public void addListener(L listener) {
		listeners.add(listener);
	}

	public void removeListener(L listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls the action for each listener registered at the time of the call.
	 * 
	 * @param action action
	 */
	protected void fireToListeners(Consumer<L> action) {
		listeners.forEach(action);
	}
}
