package com.gallabex.util;

/**
 * A pair of two values.
 *
 * @param <A> the type of the first value
 * @param <B> the type of the second value
 * @see TupleComparator
 */
public class Tuple<A, B> {

	private A a;
	private B b;

	public Tuple(A a, B b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * @return the first value
	 */
	public A getA() {
		return a;
	}

	/**
	 * @return the second value
	 */
	public B getB() {
		return b;
	}
}
