/*
 * Splits a phone number into its country calling code and its local number, returned as {code,
 * local}. Numbers starting with "+" or "00" take the longest matching prefix from the calling-code
 * table; other numbers take the first code listed for the given country. When a code is found, the
 * local part loses that code, one leading "0" or "(0)", and all non-digits.
 */
package de.brirotra.util.phone;

import com.gallabex.util.CollectionsHelper;
import com.gallabex.util.StringHelper;

import java.util.List;
import java.util.Objects;

public class PhoneNumberSplitter {

	public static String[] split(String phone, String countryCode) {
		Objects.requireNonNull(phone);

		String countryCallingCode = null;
		String localPhoneNumber = null;

		// remove spaces
		phone = StringHelper.replace(phone, " ", "");

		// replace "00" by "+"
		if (phone.startsWith("00")) {
			phone = "+" + phone.substring(2);
		}

		if (phone.startsWith("+")) { // full format with country calling code
			// use biggest possible part => try 5, 4, 3 or 2 digits
			for (int digits = 5; digits >= 2; digits--) {
				if (phone.length() > digits) {
					countryCallingCode = phone.substring(0, digits);

					if (CountryCallingCodes.isCallingCode(countryCallingCode)) {
						localPhoneNumber = extractLocalNumber(phone, countryCallingCode);
						break;
					} else {
						countryCallingCode = null;
					}
				}
			}

			// With no known prefix, the whole number is returned, "+" included, with a null code.
			if (countryCallingCode == null) {
				localPhoneNumber = phone;
			}

		} else { // local format without country calling code
			List<String> callingCodeList = CountryCallingCodes.getCallingCodeList(countryCode);
			if (CollectionsHelper.notEmpty(callingCodeList)) {
				// Stored codes have no spaces, so "DO" gets "+1809".
				countryCallingCode = callingCodeList.get(0);
				localPhoneNumber = extractLocalNumber(phone, countryCallingCode);
			} else {
				localPhoneNumber = phone;
			}
		}
		return new String[] {countryCallingCode, localPhoneNumber};
	}


	private static String extractLocalNumber(String phoneNumber, String countryCallingCode) {
		StringBuilder localNumber = new StringBuilder(phoneNumber.length());

		if (phoneNumber.startsWith(countryCallingCode)) {
			phoneNumber = phoneNumber.substring(countryCallingCode.length());
		}

		// For example, "+49(0)301234" becomes "(0)301234" and then "301234".
		if (phoneNumber.startsWith("(0)")) {
			phoneNumber = phoneNumber.substring(3);
		} else if (phoneNumber.startsWith("0")) {
			phoneNumber = phoneNumber.substring(1);
		}

		for (int i = 0; i < phoneNumber.length(); i++) {
			char c = phoneNumber.charAt(i);
			if (Character.isDigit(c)) {
				localNumber.append(c);
			}
		}

		return localNumber.toString();
	}

}
