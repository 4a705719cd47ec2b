/*
 * Sorts RoundEntry objects first by amountDiff, then by amountOrig, both in reverse
 * ObjectComparator order, then by position, with null entries first. All callers share one lazily
 * created instance.
 */
package com.gallabex.util.math;

import com.gallabex.util.ObjectComparator;

import java.util.Comparator;
import java.util.function.Function;

class RoundEntryComparator implements Comparator<RoundEntry> {

	private ObjectComparator objectComparator = ObjectComparator.getInstance();
	private Comparator<RoundEntry> comparator = Comparator.comparing(RoundEntry::getAmountDiff, objectComparator.reversed());

	private static RoundEntryComparator DEFAULT_INSTANCE;
	
	public static RoundEntryComparator getInstance() {
		if (DEFAULT_INSTANCE == null) {
			DEFAULT_INSTANCE = new RoundEntryComparator();
		}
		return DEFAULT_INSTANCE;
	}

	private RoundEntryComparator() {
		// This runs after the field initializers, so it extends the amountDiff comparison already
		// stored in comparator.
		comparator = comparator.thenComparing(RoundEntry::getAmountOrig, objectComparator.reversed());
		Function<RoundEntry, Integer> posFunction = new Function<RoundEntry, Integer>() {
			@Override
			public Integer apply(RoundEntry roundEntry) {
				// Negating the position reverses the position order of entries with negative
				// originals, compared with non-negative ones.
				if (roundEntry.getAmountOrig().signum() >= 0) {
					return roundEntry.getPosition();
				} else {
					return -roundEntry.getPosition();
				}
			}
		};
		
		comparator = comparator.thenComparing(posFunction, objectComparator);
		comparator = Comparator.nullsFirst(comparator);
	}

	@Override
	public int compare(RoundEntry value1, RoundEntry value2) {
		return this.comparator.compare(value1, value2);
	}
}
