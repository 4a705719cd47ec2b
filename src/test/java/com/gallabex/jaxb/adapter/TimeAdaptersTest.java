/*
 * Marshals one value per time adapter with jakarta JAXB, checks the text of two elements,
 * unmarshals and compares field by field, then repeats with javax JAXB and requires the same XML
 * from the root element on. The values are built in the JVM default zone, so the written offset
 * follows that zone. One test switches the default to UTC, and restoreZone puts the saved zone
 * back after each test. Otherwise the default zone is expected to be Europe/Berlin, which gives
 * +02:00 in July.
 */
package com.gallabex.jaxb.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.time.I18NDate;
import com.gallabex.time.I18NDateMinute;
import com.gallabex.time.I18NDateSecond;
import com.gallabex.time.I18NMinute;
import com.gallabex.time.I18NMonth;
import com.gallabex.time.I18NTimestamp;
import com.gallabex.util.DateHelper;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Every time adapter, jakarta and javax twin, unmarshals what it marshals, in the pinned
 * Europe/Berlin zone and in UTC (where the minute and timestamp adapters write "Z").
 */
class TimeAdaptersTest {

	/**
	 * Saved per test instance so that restoreZone can undo TimeZone.setDefault, which changes the
	 * zone for the whole JVM.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();

	@AfterEach
	void restoreZone() {
		// Runs after every test, including the UTC one, so later tests see the original zone.
		TimeZone.setDefault(defaultZone);
	}

	@Test
	void roundTripInBerlin() throws Exception {
		Times times = Times.summer();
		// July in Europe/Berlin is summer time, so the written offset is +02:00.
		assertRoundTrip(times, "+02:00");
	}

	/** The minute and timestamp adapters read back the "Z" they write for UTC. */
	@Test
	void roundTripInUtcReadsZ() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Times times = Times.summer();
		// In UTC the adapters write Z instead of +00:00.
		assertRoundTrip(times, "Z");
	}

	private static void assertRoundTrip(Times times, String offset) throws Exception {
		String jakartaXml = marshalJakarta(times);
		// dateMinute stops at minutes and timestamp keeps milliseconds, both followed by the
		// offset of the default zone.
		assertTrue(jakartaXml.contains("<dateMinute>2024-07-05T14:30" + offset + "</dateMinute>"), jakartaXml);
		assertTrue(jakartaXml.contains("<timestamp>2024-07-05T14:30:15.250" + offset + "</timestamp>"), jakartaXml);
		// assertSame compares every field, the two zoned values by instant only.
		times.assertSame(unmarshalJakarta(jakartaXml));

		String javaxXml = marshalJavax(times);
		// Any text before the root element, such as an XML declaration, is cut off so only the
		// elements are compared.
		assertEquals(jakartaXml.substring(jakartaXml.indexOf("<times>")), javaxXml.substring(javaxXml.indexOf("<times>")));
		times.assertSame(unmarshalJavax(javaxXml));
	}

	private static String marshalJakarta(Times times) throws Exception {
		StringWriter writer = new StringWriter();
		// Each helper builds its context from Times, whose jakarta or javax annotations that API
		// reads.
		JAXBContext.newInstance(Times.class).createMarshaller().marshal(times, writer);
		return writer.toString();
	}

	private static Times unmarshalJakarta(String xml) throws Exception {
		return (Times) JAXBContext.newInstance(Times.class).createUnmarshaller().unmarshal(new StringReader(xml));
	}

	private static String marshalJavax(Times times) throws Exception {
		StringWriter writer = new StringWriter();
		javax.xml.bind.JAXBContext.newInstance(Times.class).createMarshaller().marshal(times, writer);
		return writer.toString();
	}

	private static Times unmarshalJavax(String xml) throws Exception {
		return (Times) javax.xml.bind.JAXBContext.newInstance(Times.class).createUnmarshaller().unmarshal(new StringReader(xml));
	}

	/**
	 * One field per adapter; the I18N types bring their adapters through their class annotations.
	 */
	@XmlRootElement(name = "times")
	@XmlAccessorType(XmlAccessType.FIELD)
	@javax.xml.bind.annotation.XmlRootElement(name = "times")
	@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
	public static class Times {
		I18NDate date;
		I18NDateMinute dateMinute;
		I18NDateSecond dateSecond;
		I18NTimestamp timestamp;
		I18NMinute minute;
		I18NMonth month;

		@XmlJavaTypeAdapter(LocalDateAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(LocalDateJavaxAdapter.class)
		LocalDate localDate;

		@XmlJavaTypeAdapter(LocalMonthAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(LocalMonthJavaxAdapter.class)
		LocalDate localMonth;

		@XmlJavaTypeAdapter(LocalMinuteAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(LocalMinuteJavaxAdapter.class)
		LocalTime localMinute;

		@XmlJavaTypeAdapter(LocalSecondAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(LocalSecondJavaxAdapter.class)
		LocalTime localSecond;

		@XmlJavaTypeAdapter(UtilDateAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(UtilDateJavaxAdapter.class)
		Date utilDate;

		/**
		 * utilDate and utilDateTime are both java.util.Date but go through different adapters, one
		 * for the date alone and one with the time.
		 */
		@XmlJavaTypeAdapter(UtilDateTimeAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(UtilDateTimeJavaxAdapter.class)
		Date utilDateTime;

		@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(ZonedDateTimeJavaxAdapter.class)
		ZonedDateTime zoned;

		@XmlJavaTypeAdapter(ZonedTimestampAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(ZonedTimestampJavaxAdapter.class)
		ZonedDateTime zonedTimestamp;

		/** Summer values in the current default zone, at the precision each adapter writes. */
		static Times summer() {
			// The zone follows TimeZone.setDefault, so the UTC test gets UTC values.
			ZoneId zone = ZoneId.systemDefault();
			Times times = new Times();
			times.date = I18NDate.of(2024, 7, 5);
			times.dateMinute = I18NDateMinute.of(2024, 7, 5, 14, 30);
			times.dateSecond = I18NDateSecond.of(2024, 7, 5, 14, 30, 15);
			times.timestamp = I18NTimestamp.of(2024, 7, 5, 14, 30, 15, 250);
			times.minute = I18NMinute.of(8, 32);
			times.month = I18NMonth.of(2006, 7);
			times.localDate = LocalDate.of(2024, 7, 5);
			// localMonth uses day 1, localMinute has no seconds and utilDate is midnight, so
			// nothing an adapter drops is missed in the comparison.
			times.localMonth = LocalDate.of(2024, 7, 1);
			times.localMinute = LocalTime.of(8, 32);
			times.localSecond = LocalTime.of(8, 32, 15);
			times.utilDate = DateHelper.getDate(2024, 7, 5);
			times.utilDateTime = DateHelper.getDate(2024, 7, 5, 14, 30, 15);
			times.zoned = ZonedDateTime.of(2024, 7, 5, 14, 30, 15, 0, zone);
			// 250_000_000 nanoseconds are the 250 ms that millisecond precision keeps.
			times.zonedTimestamp = ZonedDateTime.of(2024, 7, 5, 14, 30, 15, 250_000_000, zone);
			return times;
		}

		void assertSame(Times other) {
			assertEquals(date, other.date);
			assertEquals(dateMinute, other.dateMinute);
			assertEquals(dateSecond, other.dateSecond);
			assertEquals(timestamp, other.timestamp);
			assertEquals(minute, other.minute);
			assertEquals(month, other.month);
			assertEquals(localDate, other.localDate);
			assertEquals(localMonth, other.localMonth);
			assertEquals(localMinute, other.localMinute);
			assertEquals(localSecond, other.localSecond);
			assertEquals(utilDate, other.utilDate);
			assertEquals(utilDateTime, other.utilDateTime);
			// ZonedDateTime.equals also compares the zone, which the written offset need not
			// restore as the same ZoneId, so only the instants are compared.
			assertEquals(zoned.toInstant(), other.zoned.toInstant());
			assertEquals(zonedTimestamp.toInstant(), other.zonedTimestamp.toInstant());
		}
	}
}
