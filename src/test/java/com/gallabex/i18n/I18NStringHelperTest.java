/*
 * Checks resource bundle lookup through I18NStringHelper and I18NStringImpl, and the Yes and No
 * texts of I18NBoolean.
 */
package com.gallabex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.gallabex.util.UtilLabel;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Bundle lookup, and I18NBoolean texts from the util-label bundle.
 */
class I18NStringHelperTest {

	@Test
	void bundleLookupFallsBackToRootAndMarksMissingKeys() {
		// German has no own text for ErrorCode, so the root bundle's English text is returned; fr
		// behaves the same for CopyOf below.
		assertEquals("Error code", I18NStringHelper.getString(UtilLabel.BUNDLE_NAME, "ErrorCode", Locale.GERMAN));
		assertEquals("Copy of", new I18NStringImpl(UtilLabel.BUNDLE_NAME, "CopyOf", UtilLabel.class).getString("fr"));
		// A missing key comes back wrapped in exclamation marks, which the loop below uses to
		// prove every label has an English text.
		assertEquals("!noSuchKey!", I18NStringHelper.getString(UtilLabel.BUNDLE_NAME, "noSuchKey", "en"));
		for (UtilLabel label : UtilLabel.values()) {
			assertFalse(label.getString("en").startsWith("!"), label.name());
		}
	}

	@Test
	void i18nBooleanReadsYesAndNo() {
		assertEquals("Yes", I18NBoolean.getInstance(Boolean.TRUE).getString("de"));
		assertEquals("No", I18NBoolean.getInstance(Boolean.FALSE).getString(Locale.UK));
		assertEquals("", I18NBoolean.getInstance(null).getString("en"));
	}
}
