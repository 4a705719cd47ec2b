package com.gallabex.util.observer;

/**
 * <p>
 * The Interface Observer is used for Observable/Observer pattern
 * </p>
 * 
 * <p>
 * If used by a bean, {@link PropertyChangeEvent} can be used, else you can
 * create your own event
 * 
 * @param <Event>
 *            the generic type of the event
 */
public interface Observer<Event> {

	/**
	 * Update is called if the subject state has changed
	 * 
	 * @param obj
	 *            the source of the object
	 * @param event
	 *            the event
	 */
	public void update(Object obj, Event event);

}
