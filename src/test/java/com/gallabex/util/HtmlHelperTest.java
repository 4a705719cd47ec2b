/*
 * Checks that HtmlHelper turns special characters into named HTML entities and back, with the
 * newline written as a br tag when the flag is set, and that html2Text reduces markup to plain
 * lines.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * HTML 4.0 entities with optional line breaks, html2Text.
 */
class HtmlHelperTest {

	@Test
	void escapeAndBack() {
		String text = "<a> & \"Gr\u00FC\u00DFe\" \u20AC\nnext";
		// With true the newline becomes <br/>, and unescape with the same flag turns it back into
		// a newline.
		String html = HtmlHelper.escape(text, true);
		assertEquals("&lt;a&gt; &amp; &quot;Gr&uuml;&szlig;e&quot; &euro;<br/>next", html);
		assertEquals(text, HtmlHelper.unescape(html, true));
		assertEquals("&lt;br/&gt;", HtmlHelper.escape("<br/>"));
		assertEquals("a\u00A0b", HtmlHelper.unescape("a&nbsp;b"));
		assertNull(HtmlHelper.escape(null));
	}

	@Test
	void htmlToText() {
		assertEquals("Hello\nWorld", HtmlHelper.html2Text("<html><body>Hello<br>World</body></html>"));
	}
}
