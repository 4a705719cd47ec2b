package com.gallabex.util.observer;

/**
 * <p>
 * The Class DefaultEvent is used if you need to fire to Observers, but without
 * any more custom specific information.
 * <p>
 * This class is implemented as Singleton pattern, i.e. there is only one
 * instance of it.
 */
public class DefaultEvent {

	/**
	 * The Constant INSTANCE is the single instance of this class.
	 */
	public static final DefaultEvent INSTANCE = new DefaultEvent();

	/**
	 * Instantiates a new default event. Private because implemented as
	 * Singleton pattern.
	 */
	private DefaultEvent() {
	}

}
