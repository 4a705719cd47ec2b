package com.gallabex.util;

import java.util.regex.Pattern;

public class CreditCardHelper {
	public final static String CARD_TYPE_VISA = "Visa";
	public final static String CARD_TYPE_MASTER = "Master";
	public final static String CARD_TYPE_DINERS = "Diner's Club";
	public final static String CARD_TYPE_AMEX = "American Express";

	/**
	 * Checks the validity of the credit card. Uses a Mod-10 check, also known
	 * as the Luhn Formula.
	 *
	 * (Note: This is not an authorization routine. It only verifies that the
	 * credit card is formatted correctly.)
	 *
	 *
	 * @param ccNumber
	 *            The credit card number; non-digit characters are ignored.
	 * @return true if credit card is valid, false otherwise.
	 */
	public static boolean isValid(String ccNumber) {
		if (ccNumber != null) {

			ccNumber = getDigitsOnly(ccNumber);

			int sum = 0;
			int digit = 0;
			int addend = 0;
			boolean timesTwo = false;

			for (int i = ccNumber.length() - 1; i >= 0; i--) {
				digit = Integer.parseInt(ccNumber.substring(i, i + 1));
				if (timesTwo) {
					addend = digit * 2;
					if (addend > 9) {
						addend -= 9;
					}
				}
				else {
					addend = digit;
				}
				sum += addend;
				timesTwo = !timesTwo;
			}

			int modulus = sum % 10;
			if (modulus == 0 && ccNumber.length() > 0) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	private static String getDigitsOnly(String s) {
		StringBuffer digitsOnly = new StringBuffer();
		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (Character.isDigit(c)) {
				digitsOnly.append(c);
			}
		}
		return digitsOnly.toString();
	}

	public static boolean isValidCreditCardNumber(final String cardNumber) {
		return isValidCreditCardNumber(cardNumber, true);
	}

	public static boolean isValidCreditCardNumber(final String cardNumber, boolean checkLuhn10) {
		boolean isValid = false;
		// do several pattern matches with different credit cards
		final String master = "(^(4|5)\\d{3}[- ]?\\d{4}[- ]?\\d{4}[- ]?\\d{4}|(4|5)\\d{15})";
		final String discover = "(^(6011)[- ]?\\d{4}[- ]?\\d{4}[- ]?\\d{4}|(6011)[- ]?\\d{12})";

		// note Diners Club have two possibilities; 14-digit Diners Club numbers start with 30, 36 or 38
		final String dinersClub = "(^((3\\d{3}))[- ]\\d{6}[- ]\\d{5}|^((3\\d{14}))|^(3[068]\\d{2})[- ]?\\d{6}[- ]?\\d{4})";

		// combine into one big regular expresson
		final String creditCardRegex = master + "|" + discover + "|" + dinersClub;

		if (cardNumber != null) {
			isValid = Pattern.matches(creditCardRegex, cardNumber);

			if (checkLuhn10) {
				isValid &= checkLuhn10(cardNumber);
			}
		}
		return isValid;
	}

	/**
	 * Luhn10 algorithm (optional)
	 */
	public static boolean checkLuhn10(final String cardNumber) {
		final char[] ch = cardNumber.toCharArray();
		final StringBuffer reversedCardNumber = new StringBuffer();
		for (int i = ch.length - 1; i >= 0; i--) {
			// look only at numerical values
			if (Character.isDigit(ch[i])) {
				reversedCardNumber.append(ch[i]);
			}
		}
		final char[] reversedChars = reversedCardNumber.toString().toCharArray();
		int sum = 0;
		for (int i = 0; i < reversedChars.length; i++) {
			int digit = Character.getNumericValue(reversedChars[i]);
			// process even digits
			if ((i % 2) != 0) {
				digit = digit * 2;
			}

			if (digit >= 10) {
				// sum the digits
				digit = (digit / 10) + (digit % 10);
			}
			sum += digit;
		}
		// if multiple of 10 then its valid
		if ((sum % 10) == 0 && reversedChars.length > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public static String getCreditCardType(final String cardNumber) {
		String type = null;
		if (isValidCreditCardNumber(cardNumber, false)) {
			final String code = cardNumber.substring(0, 2);
			// retrieve card type
			if (code.startsWith("4")) {
				type = CARD_TYPE_VISA;
			}
			else if (("51".equals(code)) || ("52".equals(code)) || ("53".equals(code)) || ("54".equals(code)) || ("55".equals(code))) {
				type = CARD_TYPE_MASTER;
			}
			else if (("30".equals(code)) || ("36".equals(code)) || ("38".equals(code))) {
				type = CARD_TYPE_DINERS;
			}
			else if (("34".equals(code)) || ("37".equals(code))) {
				type = CARD_TYPE_AMEX;
			}
		}
		return type;
	}

	public static String replaceAllButLast4DigitsByStar(String string) {
		if (string == null) {
			return "";
		}
		int i = 0;
		StringBuffer sb = new StringBuffer(string);
		while (i < sb.length() - 4) {
			sb.replace(i, i + 1, "*");
			i++;
		}
		String replacementText = sb.toString();

		return replacementText;
	}
}
