/*
 * Checks that StyleHelper collects the style attributes of the spans around a piece of text in one
 * HTML fragment, joins them outer first with "; ", and writes them onto the elements of another
 * fragment. XHTML named entities in that fragment come back as plain characters, while &lt;, &gt;
 * and &amp; stay escaped.
 */
package com.gallabex.util.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Copying inline styles between HTML fragments that use XHTML named entities.
 */
class StyleHelperTest {

	/**
	 * Name sits inside two nested styled spans and "Dear" inside none; the &nbsp; and &hellip;
	 * entities are part of the outer fragment that every lookup has to read through.
	 */
	private static final String OUTER = "<p>Dear <span style=\"color:red\"><span style=\"font-weight:bold\">Name</span></span>&nbsp;&hellip;</p>";

	@Test
	void copiesTheSurroundingSpanStylesIntoTheFragment() {
		String inner = "<div>Caf&eacute; &lt;b&gt; &amp; &euro;&#160;&Omega;<i>x</i></div>";
		// Both the div and the nested i get the joined style. é, € and Ω appear as characters,
		// &#160; becomes U+00A0, and the escaped markup stays escaped.
		assertEquals("<div style=\"color:red; font-weight:bold\">Caf\u00e9 &lt;b&gt; &amp; \u20ac\u00a0\u03a9"
				+ "<i style=\"color:red; font-weight:bold\">x</i></div>",
				StyleHelper.enrichPlainInnerHtmlWithStyleFromOuterHtml("Name", inner, OUTER));
	}

	@Test
	void findsStylesByTextOrPrefix() throws Exception {
		assertEquals("color:red; font-weight:bold", StyleHelper.findSurroundingStyle("Name", OUTER));
		// Text outside any styled span yields an empty string, not null.
		assertEquals("", StyleHelper.findSurroundingStyle("Dear", OUTER));
		assertEquals("color:red; font-weight:bold", StyleHelper.findSurroundingStyleOfPrefixText("Na", OUTER));
	}

	@Test
	void theInnerSpanStyleComesLastSoItWins() throws Exception {
		// the text is blue: the inner span's color applies to it
		String html = "<p><span style=\"color:red\"><span style=\"color:blue\">Name</span></span></p>";
		// Both colours are kept in outer-to-inner order; in CSS the later declaration wins, so
		// blue applies to the text.
		assertEquals("color:red; color:blue", StyleHelper.findSurroundingStyle("Name", html));
		assertEquals("color:red; color:blue", StyleHelper.findSurroundingStyleOfPrefixText("Na", html));
	}

	@Test
	void appendsToAnOwnStyleAndLeavesTextUnchangedWhenNotFound() throws Exception {
		// An element that already has a style keeps it and gets the new one appended after "; ".
		assertEquals("<b style=\"color:red; color:blue\">t</b>", StyleHelper.applyStyleToTextElements("color:blue", "<b style=\"color:red\">t</b>"));
		// When the text is not found in the outer HTML, the fragment comes back unchanged.
		assertEquals("<b>t</b>", StyleHelper.enrichPlainInnerHtmlWithStyleFromOuterHtml("Other", "<b>t</b>", OUTER));
	}
}
