package com.gallabex.util.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Job P4: copying inline styles between HTML fragments that use XHTML named entities.
 */
class StyleHelperTest {

	private static final String OUTER = "<p>Dear <span style=\"color:red\"><span style=\"font-weight:bold\">Name</span></span>&nbsp;&hellip;</p>";

	@Test
	void copiesTheSurroundingSpanStylesIntoTheFragment() {
		String inner = "<div>Caf&eacute; &lt;b&gt; &amp; &euro;&#160;&Omega;<i>x</i></div>";
		assertEquals("<div style=\"font-weight:bold; color:red\">Caf\u00e9 &lt;b&gt; &amp; \u20ac\u00a0\u03a9"
				+ "<i style=\"font-weight:bold; color:red\">x</i></div>",
				StyleHelper.enrichPlainInnerHtmlWithStyleFromOuterHtml("Name", inner, OUTER));
	}

	@Test
	void findsStylesByTextOrPrefix() throws Exception {
		assertEquals("font-weight:bold; color:red", StyleHelper.findSurroundingStyle("Name", OUTER));
		assertEquals("", StyleHelper.findSurroundingStyle("Dear", OUTER));
		assertEquals("font-weight:bold; color:red", StyleHelper.findSurroundingStyleOfPrefixText("Na", OUTER));
	}

	@Test
	void appendsToAnOwnStyleAndLeavesTextUnchangedWhenNotFound() throws Exception {
		assertEquals("<b style=\"color:red; color:blue\">t</b>", StyleHelper.applyStyleToTextElements("color:blue", "<b style=\"color:red\">t</b>"));
		assertEquals("<b>t</b>", StyleHelper.enrichPlainInnerHtmlWithStyleFromOuterHtml("Other", "<b>t</b>", OUTER));
	}
}
