/*
 * Checks that PhoneNumberSplitter turns numbers into a calling code and local number, and checks
 * lookups in the CountryCallingCodes table.
 */
package de.brirotra.util.phone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Splitting phone numbers into calling code and local number, and the calling code table.
 */
class PhoneNumberSplitterTest {

	@Test
	void splitsLocalAndInternationalNumbers() {
		// Country DE supplies +49, and the trunk 0 and slash are dropped: 030/1234567 becomes
		// 301234567.
		assertArrayEquals(new String[] {"+49", "301234567"}, PhoneNumberSplitter.split("030/1234567", "DE"));
		// The 0049 prefix makes the country unnecessary, and "(0)" and the dash are dropped.
		assertArrayEquals(new String[] {"+49", "301234"}, PhoneNumberSplitter.split("0049 (0)30-1234", null));
		// the longest known code wins
		assertArrayEquals(new String[] {"+1268", "5551234"}, PhoneNumberSplitter.split("+1 268 555 1234", "DE"));
		// An unknown code gives null and the input unchanged.
		assertArrayEquals(new String[] {null, "+999-1"}, PhoneNumberSplitter.split("+999-1", "DE"));
		// An unknown country gives the same result.
		assertArrayEquals(new String[] {null, "0301"}, PhoneNumberSplitter.split("0301", "XX"));
	}

	@Test
	void callingCodeTable() {
		assertEquals(List.of("US", "CA"), CountryCallingCodes.getCountryList("+1"));
		assertEquals(List.of("AG"), CountryCallingCodes.getCountryList("+1 268"));
		// getCountryList resolves the spaced form, but isCallingCode rejects it.
		assertEquals(false, CountryCallingCodes.isCallingCode("+1 268"));

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			CountryCallingCodes.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		// main prints one line per code as "code: [countries]", and System.out is restored in
		// finally before reading the buffer.
		assertEquals("+49: [DE]", buffer.toString(StandardCharsets.UTF_8).lines().findFirst().orElse(null));
	}
}
