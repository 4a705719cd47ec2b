package com.gallabex.util;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.lang.StringEscapeUtils;

public class HtmlHelper
{
	/**
	 * All methods are static, so this instance carries no state.
	 */
	private static final HtmlHelper INSTANCE = new HtmlHelper();

	// Get a singleton HTMLHelper
	public static HtmlHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Escape for html.
	 *
	 * @param stringToEscape
	 *            the string to be escaped
	 * @param replaceLineBreakWithBR
	 *            if true, line breaks are replaced with html line breaks
	 * @return the escaped string, or null if the given string was null
	 */
	public static String escape(String stringToEscape, boolean replaceLineBreakWithBR) {

		if (stringToEscape != null) {
			// Escaping runs before the line-break replacement so the inserted "<br/>" tags are not
			// escaped themselves.
			stringToEscape = StringEscapeUtils.escapeHtml(stringToEscape);

			if (replaceLineBreakWithBR) {
				// Only "\n" is replaced. With "\r\n" a "\r" remains before each tag.
				stringToEscape = StringHelper.replace(stringToEscape, "\n", "<br/>");
			}
		}
		return stringToEscape;
	}

	/**
	 * Paired by index with REPLACE_WITH. Matching is literal, so "<BR>" or "<br />" is not
	 * replaced.
	 */
	private static final List<String> REPLACE_WHAT = CollectionsHelper.createArrayList(new String[] { "<br>", "<br/>" });
	private static final List<String> REPLACE_WITH = CollectionsHelper.createArrayList(new String[] { "<p/>", "<p/>" });

	/**
	 * Tries to convert the given html string to plain text
	 * 
	 * @param html
	 *            the html string to be processed
	 * @return the extracted plain text
	 */
	public static String html2Text(String html) {

		String text = null;

		if (html != null) {

			// replace <br> line breaks with paragraphs before parsing
			html = StringHelper.replace(html, REPLACE_WHAT, REPLACE_WITH);

			// read the html document
			EditorKit kit = new HTMLEditorKit();
			Document doc = kit.createDefaultDocument();

			// ignore charset directives in the html
			doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			try {
				Reader reader = new StringReader(html);

				kit.read(reader, doc, 0);
				// Reading starts at offset 0 of the empty document, and the whole text is taken.
				text = doc.getText(0, doc.getLength());

				text = text.trim();
			}
			catch (Exception e) {
				// Any parse failure is only printed, and the method then returns null.
				e.printStackTrace();
			}
		}
		return text;
	}

	public static final String BR = "<br/>";

	public static final String TD_BG_COLOR = "#EEEEEE";
	public static final String TD_CLOSE = "</td>\n";

	public static final String TH_OPEN_COLORED = "<th bgcolor = '#DDDDDD' style = 'text-align:left' >";
	public static final String TH_CLOSE = "</th>\n";

	public static final String TR_OPEN = "<tr>";
	public static final String TR_OPEN_COLORED = "<tr bgcolor = '#DDDDDD' style = 'text-align:left' >";
	public static final String TR_CLOSE = "</tr>\n";

	public static final String DIV_OPEN = "<div>";
	public static final String DIV_CLOSE = "</div>";

	public static final String NBSP = "&nbsp;";

	/**
	 * Opens body and html but never closes them. The caller must append the closing tags.
	 */
	public static final String HTML = "<html><head><style type=\"text/css\">\n" + "<!--\n" + "* { font-size:95%; font-family:Helvetica,Arial,sans-serif;  }\n" +
			"div { padding:5px; }\n" + "-->\n" + "</style></head>\n" + "<body>\n";

	/**
	 * Escape for html, without replacing line breaks.
	 *
	 * @param html
	 *            the string to be escaped
	 * @return the escaped string, or null if the given string was null
	 */
	public static String escape(String html) {
		return escape(html, false);
	}

	/**
	 * Unescape html.
	 *
	 * @param html
	 *            the string to be unescaped
	 * @param replaceBRWithLineBreak
	 *            if true, html line breaks are replaced with normal line breaks
	 * @return the unescaped string, or null if the given string was null
	 */
	public static String unescape(String html, boolean replaceBRWithLineBreak) {
		if (html != null) {
			if (replaceBRWithLineBreak) {
				// Line breaks are restored before unescaping, so an escaped "&lt;br/&gt;" in the
				// text stays literal text and not a newline.
				html = StringHelper.replace(html, BR, "\n");
			}
			html = StringEscapeUtils.unescapeHtml(html);
		}
		return html;
	}

	/**
	 * Unescape html, without replacing html line breaks.
	 *
	 * @param html
	 *            the string to be unescaped
	 * @return the unescaped string, or null if the given string was null
	 */
	public static String unescape(String html) {
		return unescape(html, false);
	}

}
