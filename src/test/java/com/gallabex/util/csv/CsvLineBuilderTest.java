/*
 * Tests CsvLineBuilder: fields joined by semicolons, text quoted with inner quotes doubled,
 * decimals written with two places, and a check that the decimal separator differs from the field
 * separator.
 */
package com.gallabex.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gallabex.util.CurrencyAmount;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * CSV lines with quoted text, amounts and a CurrencyAmount.
 */
class CsvLineBuilderTest {

	@Test
	void buildsLine() {
		CsvLineBuilder builder = new CsvLineBuilder();
		// 1234.567 rounds to 1234.57 with no grouping, a CurrencyAmount writes only its amount,
		// and a null CurrencyAmount adds an empty field.
		builder.addField("ab\"c").addField(new BigDecimal("1234.567")).addField(7)
				.addField(new CurrencyAmount(new BigDecimal("12.5"), "EUR")).addField((CurrencyAmount) null);
		assertEquals("\"ab\"\"c\";1234.57;7;12.50;", builder.build());
		// build returns the finished line and leaves the builder empty.
		assertEquals("", builder.getLine());
	}

	@Test
	void decimalSeparatorMustDifferFromSeparator() {
		CsvLineBuilder builder = new CsvLineBuilder(Locale.GERMANY);
		builder.setSeparator(",");
		builder.addField(new BigDecimal("1.5"));
		// The German format uses a comma as decimal separator, which clashes with the comma field
		// separator, so getLine throws.
		assertThrows(RuntimeException.class, builder::getLine);
	}
}
