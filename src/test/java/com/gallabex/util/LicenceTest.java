/*
 * Tests Licence on two points. One is whether one more session may start, given the sessions
 * already running, the current date and a MAC address. The other is that a licence survives
 * conversion to XML and back. buildLicence sets up a two-session licence valid for 30 days from a
 * fixed start and bound to one MAC address.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Licence session check and XML form.
 */
class LicenceTest {

	/**
	 * Milliseconds in one day, computed in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Date BEGIN = new Date(1_700_000_000_000L);
	private static final Date END = new Date(BEGIN.getTime() + 30 * DAY);
	private static final Date INSIDE = new Date(BEGIN.getTime() + DAY);

	private static Licence buildLicence() {
		Licence licence = new Licence();
		licence.setCustomerName("Customer");
		licence.setVersion(1);
		licence.setLicenceCount(2);
		licence.setBeginTime(BEGIN);
		licence.setEndTime(END);
		licence.setMacAddresses(List.of("00-11-22-33-44-55"));
		return licence;
	}

	@Test
	void sessionCheckRefusesPastCountAndOutsideDates() {
		Licence licence = buildLicence();
		// With a count of 2, one running session still leaves room, but two running sessions fill
		// the licence.
		assertTrue(licence.isAnotherSessionPossible(1, INSIDE, "00-11-22-33-44-55"));
		assertFalse(licence.isAnotherSessionPossible(2, INSIDE, "00-11-22-33-44-55"));
		// A null address is not refused by itself: one millisecond before begin or after end
		// fails, while the end instant itself passes.
		assertFalse(licence.isAnotherSessionPossible(0, new Date(BEGIN.getTime() - 1), null));
		assertFalse(licence.isAnotherSessionPossible(0, new Date(END.getTime() + 1), null));
		assertTrue(licence.isAnotherSessionPossible(0, END, null));
		assertFalse(licence.isAnotherSessionPossible(0, INSIDE, "66-77-88-99-AA-BB"));
		// Version 2 is refused even inside the dates with no sessions running.
		licence.setVersion(2);
		assertFalse(licence.isAnotherSessionPossible(0, INSIDE, null));
	}

	@Test
	void xmlRoundTrip() throws Exception {
		Licence licence = buildLicence();
		// The XML round trip must give an object equal to the original.
		assertEquals(licence, Licence.createFromXml(licence.toXml()));
	}
}
