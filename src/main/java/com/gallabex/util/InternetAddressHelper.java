package com.gallabex.util;

import java.net.IDN;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class InternetAddressHelper {

	/**
	 * Creates a list of {@link InternetAddress} objects from a single line
	 * string that is split into segments by {@link StringHelper#getSegments}.
	 * The part after the "at" ("@") sign will be converted to a Punycode
	 * domain to be handled by Java Mail. Each address is parsed strictly.
	 * 
	 * @param line
	 *            the line with the addresses
	 * @return the list of addresses
	 * @throws AddressException
	 *             if an address cannot be parsed
	 */
	public static List<InternetAddress> getInternetAddresses(String line) throws AddressException {
		List<String> segments = StringHelper.getSegments(line);

		// Sized to the segment count. The order of the addresses follows the segments.
		List<InternetAddress> list = CollectionsHelper.createArrayList(segments.size());

		for (String segment : segments) {
			String addressString = convertDomainToPunycode(segment);

			// Strict parsing. The first invalid address throws, and no partial list is returned.
			InternetAddress address = new InternetAddress(addressString, true);

			list.add(address);
		}

		return list;
	}
	
	/**
	 * Converts the domain part after the last at ("@") sign in the given email address to a Punycode domain.
	 * 
	 * @param addressString
	 *            the email address
	 * @return the converted address, or the given string if it contains no "@"
	 */
	public static String convertDomainToPunycode(String addressString) {
		// The last "@" is used because a quoted local part may contain "@" itself.
		int indexOfAt = addressString.lastIndexOf("@");
		if (indexOfAt == -1) {
			return addressString;
		}
		
		String localPart  = addressString.substring(0, indexOfAt);
		String domainPart = addressString.substring(indexOfAt + 1);
		
		// e.g. "müller.de" becomes "xn--mller-kva.de", and ASCII domains pass unchanged. Invalid
		// labels throw IllegalArgumentException, not AddressException.
		String idnDomain = IDN.toASCII(domainPart);
		
		String convertedAddressString = localPart + "@" + idnDomain;
		
		return convertedAddressString;
	}

}
