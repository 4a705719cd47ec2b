package com.gallabex.util.observer;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * This is the centralized support for fire events to Observers.
 * 
 * <p>
 * You use this as member of your classes. You can add and remove observers and
 * fire to them if you have changes that can/should be observed by the
 * observers.
 * 
 * @param <Event>
 *            the generic type of the event that is implement by the observers
 */
public class ObserverSupport<Event> {

	/**
	 * Passed as the first argument of every update call and never changed after construction.
	 */
	private Object source;

	/** the observers */
	private Collection<Observer<Event>> observers = new CopyOnWriteArraySet<Observer<Event>>();

	/** If set to false, no observers are informed. Default is true. */
	private boolean enabled = true;

	/**
	 * Instantiates a new observer support.
	 * 
	 * @param source
	 *            the instance that is the source of the changes (e.g. the
	 *            bean). Typically this is a reference to yourself.
	 */
	public ObserverSupport(Object source) {
		this.source = source;
	}

	/**
	 * Adds the given observer.
	 * 
	 * @param observer
	 *            the observer
	 */
	public void addObserver(Observer<Event> observer) {
		// A null observer is rejected with NullPointerException, so fire never meets a null entry.
		Objects.requireNonNull(observer);

		// Backed by a set, so adding an equal observer twice registers it once; observers are
		// notified in the order they were added.
		observers.add(observer);
	}

	/**
	 * Removes the given observer.
	 * 
	 * @param observer
	 *            the observer to be removed
	 */
	public void removeObserver(Observer<Event> observer) {
		Objects.requireNonNull(observer);

		observers.remove(observer);
	}

	/**
	 * Fires the given event together with the source to the observers.
	 */
	public void fire(Event event) {
		// While disabled, events are dropped, not queued, and re-enabling does not replay them.
		if (this.enabled) {
			// The copy-on-write set iterates a snapshot, so an observer may add or remove observers
			// inside update; the change takes effect from the next fire.
			for (Observer<Event> observer : observers) {
				observer.update(source, event);
			}
		}
	}

	/**
	 * Fires a null event together with the source to the observers.
	 */
	public void fire() {
		if (this.enabled) {
			for (Observer<Event> observer : observers) {
				observer.update(source, null);
			}
		}
	}

	/**
	 * Checks if the observers are informed by the events.
	 * 
	 * @return true if enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets if this is enabled. If set to false, no observers are informed.
	 * 
	 * @param enabled
	 *            true for enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get the number of observers.
	 * 
	 * @return the number of observers
	 */
	public int getObserverCount() {
		return observers.size();
	}

}
