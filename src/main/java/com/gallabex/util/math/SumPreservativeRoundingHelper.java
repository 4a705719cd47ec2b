package com.gallabex.util.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for rounding a number of values to a given number scale 
 * while preserving the sum of values.
 * <p>
 * This class uses the following basic idea. The values are rounded 
 * downwards and the residuals from the rounding are calculated. Then 
 * the difference between the sums of orignial values and downward 
 * rounded values is calculated. This difference is then distributed 
 * over the whole number of values - in the order of the greates values 
 * of residuals. In this step, three-fold sorting is used. The residual 
 * values are the primary sort criterion (large residuals come first). 
 * However, in undetermined situations the original values are used. 
 * This way, in auction-like situations larger bids are preferred. 
 * For still undetermined situations the position of the values is 
 * used. This way the order of the values is preserved.
 * <p>
 * The order in which the rules are applied is best be explained by 
 * two examples. The first example has 
 * the following values (with positions):<br/>
 * <ul>
 * <li>A: 99.91 EUR (pos 0), </li>
 * <li>B: 99.94 EUR (pos 1), </li>
 * <li>C: 99.92 EUR (pos 2), </li>
 * <li>D: 99.93 EUR (pos 3), </li>
 * <li>E: 0 EUR     (pos 4).</li>
 * </ul>
 * The resulting order would be B,D,C,A,E. The corrections that preserve 
 * the sum of values are assigned in this order.
 * <p>
 * The second example uses negative amounts. The entries are: <br/>
 * <ul>
 * <li>A: 99.91 EUR (pos 0), </li>
 * <li>B: 99.94 EUR (pos 1), </li>
 * <li>C: -99.94 EUR (pos 2), </li>
 * <li>D: -99.91 EUR (pos 3), </li>
 * <li>E: 0 EUR (pos 4).</li>
 * </ul>
 * The resulting order would be D,C,B,A,E, because rounding negative 
 * values downwards yields larger residuals.
 */
public class SumPreservativeRoundingHelper {
	
	/**
	 * Rounds a list of <code>IRoundValue</code> objects to the given scale, preserving
	 * the sum of the original values.
	 * @param roundValueList The values that are to be rounded.
	 * @param scale The scale to which the values are to be rounded.
	 */
	public static void round(List<? extends IRoundValue> roundValueList, int scale) {
		round(roundValueList, scale, null);
	}

	/**
	 * Rounds a list of <code>IRoundValue</code> objects to the given scale, preserving
	 * the sum of the original values.
	 * @param roundValueList The values that are to be rounded.
	 * @param scale The scale to which the values are to be rounded.
	 * @param total The total amount that should be the sum of the rounded values.
	 * If <code>null</code>, this value is calculated from the sum of the values of 
	 * the given <code>roundValueList</code> and rounded using the normal HALF-UP rounding.
	 */
	public static void round(List<? extends IRoundValue> roundValueList, int scale, BigDecimal total) {
		List<RoundEntry> roundEntryList = new ArrayList<>(roundValueList.size());
		for (IRoundValue roundValue : roundValueList) {
			RoundEntry roundEntry = new RoundEntry(roundValue);
			roundEntryList.add(roundEntry);
		}
		roundEntries(roundEntryList, scale, total);
	}
	
	/**
	 * Rounds a list of <code>RoundEntry</code> objects to the given scale and sets the
	 * <code>amountRound</code> property of the <code>RoundEntry</code> objects 
	 * appropriately.
	 * @param roundEntryList The entries that are to be rounded.
	 * @param scale The scale to which the values are to be rounded.
	 */
	private static void roundEntries(List<RoundEntry> roundEntryList, int scale, BigDecimal total) {
		// A copy, so sorting never reorders the list the positions were taken from.
		roundEntryList = new ArrayList<>(roundEntryList);

		// One unit at the given scale, e.g. 0.01 for scale 2.
		BigDecimal atom = new BigDecimal(BigInteger.ONE, scale);
		BigDecimal sumOfOrigAmounts = BigDecimal.ZERO;
		BigDecimal sumOfDownRoundedAmounts = BigDecimal.ZERO;
		int pos = 0;
		for (RoundEntry roundEntry : roundEntryList) {
			roundEntry.setPosition(pos++);
			BigDecimal amountOrig = roundEntry.getRoundValue().getValue();
			// FLOOR rounds toward negative infinity, so every residual is at least 0 and below one
			// atom. At scale 1, -99.91 gives -100.0 with residual 0.09, while 99.91 gives 99.9
			// with 0.01.
			BigDecimal downRoundedAmount = amountOrig.setScale(scale, RoundingMode.FLOOR);
			BigDecimal amountDiff = amountOrig.subtract(downRoundedAmount);
			
			roundEntry.setAmountOrig(amountOrig);
			roundEntry.setAmountRound(downRoundedAmount);
			roundEntry.setAmountDiff(amountDiff);
			sumOfOrigAmounts = sumOfOrigAmounts.add(amountOrig);
			sumOfDownRoundedAmounts = sumOfDownRoundedAmounts.add(downRoundedAmount);
		}
		
		if (total == null) {
			// For example, 0.333 + 0.333 + 0.334 at scale 2 gives 1.00, against a floored sum of
			// 0.99, so one atom is handed out.
			sumOfOrigAmounts = sumOfOrigAmounts.setScale(scale, RoundingMode.HALF_UP);
		} else {
			sumOfOrigAmounts = total;
		}
		BigDecimal diff = sumOfOrigAmounts.subtract(sumOfDownRoundedAmounts);
		// Dividing by a power of ten always terminates. intValue drops any fraction, which remains
		// when a given total has more decimals than the scale.
		int atomCount = diff.divide(atom).intValue();
		
		// Each entry takes at most one atom. Without a total, the count cannot exceed the entry
		// count, since each residual is below one atom.
		if (atomCount > roundEntryList.size()) {
			if (total != null) {
				throw new IllegalArgumentException("Wrong value for total." );
			} else {
				throw new RuntimeException("Illegal state: atomCount > roundEntryList.size()" );
			}
		}
		
		// Three-fold sorting:
		// Primary sort: DiffRound values (larger first)
		// Secondary sort: OrigRound values
		// Tertiary sort: Position
		Collections.sort(roundEntryList, RoundEntryComparator.getInstance());
		
		// A negative count, from a total below the floored sum, adds nothing. An empty list also
		// gives a count of 0.
		for (int i = 0; i < atomCount; i++) {
			RoundEntry roundEntry = roundEntryList.get(i);
			roundEntry.setAmountRound(roundEntry.getAmountRound().add(atom));
		}
		// Every value is overwritten: entries not given an atom get their floored amount.
		for (RoundEntry roundEntry : roundEntryList) {
			roundEntry.getRoundValue().setValue(roundEntry.getAmountRound());
		}
	}
	
}
