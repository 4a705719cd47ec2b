package com.gallabex.util.html;

import com.gallabex.util.StringHelper;

import java.io.CharArrayWriter;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Copies inline "style" attributes between HTML fragments. Each fragment is parsed under
 * EntityHelper's artificial root.
 */
public class StyleHelper {
	
	/**
	 * Finds surrounding style in outer HTML and applies it to innerHTML.
	 * @param text
	 * @param plainInnerHtml
	 * @param styledOuterHtml
	 * @return
	 */
	public static String enrichPlainInnerHtmlWithStyleFromOuterHtml(String text, String plainInnerHtml, String styledOuterHtml) {
		String result = plainInnerHtml;
		try {
			// This is a plain substring test on the raw markup. Text that contains entities or is
			// split by tags is not found, and the input is returned unchanged.
			if (styledOuterHtml.contains(text)) {
				String style = findSurroundingStyle(text, styledOuterHtml);
				if (StringHelper.isNotEmpty(style)) {
					result = applyStyleToTextElements(style, plainInnerHtml);
				}
			}
		}
		catch (Exception e) {
			System.err.println("Could not apply style to variable " + text);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Applies the given style to all elements containing text. If an element has a style defined
	 * itself then the given style is appended after the element's own style.
	 * 
	 * @param style
	 * @param html Has to be valid HTML or at least have one root element.
	 * @return
	 * @throws Exception
	 */
	public static String applyStyleToTextElements(String style, String html) throws Exception {
		Element rootElement = EntityHelper.getInstance().parseWithArtifialRoot(html);
		applyStyleToTextElements(rootElement, style);
		CharArrayWriter caw = new CharArrayWriter();
		new XMLOutputter().output(rootElement, caw);
		String intermdiateResult = caw.toString();
		// The serialized root starts with the artificial open tag, which removeArtificialRoot
		// strips by length.
		String result = EntityHelper.getInstance().removeArtificialRoot(intermdiateResult);
		return result;
	}
	
	private static void applyStyleToTextElements(Element element, String style) {
		// this walks the tree bottom-up, not very efficient but who cares
		for (Element child : element.getChildren()) {
			applyStyleToTextElements(child, style);
		}
		// getTextNormalize reads only the element's own text, not its children's. Only elements
		// with direct non-blank text receive the style.
		String text = element.getTextNormalize();
		if (!text.isEmpty()) {
			String predefinedStyle = element.getAttributeValue("style");
			String newStyle;
			if (StringHelper.isNotEmpty(predefinedStyle)) {
				// Example: "color:red" plus "color:blue" gives "color:red; color:blue". The later
				// declaration wins in CSS, so the given style overrides the element's own.
				newStyle = predefinedStyle + "; " + style;
			} else {
				newStyle = style;
			}
			element.setAttribute("style", newStyle);
		}
	}
	
	/**
	 * Descends the tree and finds elements whose txt-representation is equal to the given text and
	 * returns the styles of such an element and its ascending (parent or parent's parents etc.) elements,
	 * as long as they have the name "span".
	 * 
	 * @param text
	 * @param html Has to be valid HTML or at least have one root element.
	 * @return The found style or an empty String.
	 * @throws Exception
	 */
	public static String findSurroundingStyle(String text, String html) throws Exception {
		Element rootElement = EntityHelper.getInstance().parseWithArtifialRoot(html);
		StringBuilder sb = new StringBuilder();
		gatherStylesOfParentSpanElementsOfText(rootElement, text, sb);
		return sb.toString();
	}
	
	private static void gatherStylesOfParentSpanElementsOfText(Element element, String text, StringBuilder sb) {
		// Direct text must equal the given text exactly. A matched element's children are not
		// searched. Styles from several matches are concatenated.
		if (!text.equals(element.getTextNormalize())) {
			// this walks the tree top-down, not very efficient but who cares
			for (Element child : element.getChildren()) {
				gatherStylesOfParentSpanElementsOfText(child, text, sb);
			}
		}
		else {
			// Climbs from the match through consecutive span ancestors, innermost first, and puts
			// each outer style before the inner ones, so the inner value that applies to the text
			// comes last and wins in CSS. A non-span match contributes nothing.
			int start = sb.length();
			while (element != null && element.getName().equals("span")) {
				String style = element.getAttributeValue("style");
				if (style != null) {
					if (sb.length() > start) {
						sb.insert(start, "; ");
					} else if (start > 0) {
						sb.append("; ");
						start = sb.length();
					}
					sb.insert(start, style);
				}
				element = element.getParentElement();
			}
		}
	}
	
	/**
	 * Does basically the same thing as {@link #findSurroundingStyle(String, String)} but requires
	 * only that the text-representation of the element starts with the given text. 
	 * 
	 * @param text
	 * @param html Has to be valid HTML or at least have one root element.
	 * @return
	 * @throws Exception
	 */
	public static String findSurroundingStyleOfPrefixText(String text, String html) throws Exception {
		Element rootElement = EntityHelper.getInstance().parseWithArtifialRoot(html);
		StringBuilder sb = new StringBuilder();
		gatherStylesOfParentSpanElementsOfPrefixText(rootElement, text, sb);
		return sb.toString();
	}
	
	private static void gatherStylesOfParentSpanElementsOfPrefixText(Element element, String text, StringBuilder sb) {
		// An empty text matches the artificial root immediately. Because that root is not a span,
		// the result is "".
		if (!element.getTextNormalize().startsWith(text)) {
			// this walks the tree top-down, not very efficient but who cares
			for (Element child : element.getChildren()) {
				gatherStylesOfParentSpanElementsOfPrefixText(child, text, sb);
			}
		}
		else {
			int start = sb.length();
			while (element != null && element.getName().equals("span")) {
				String style = element.getAttributeValue("style");
				if (style != null) {
					if (sb.length() > start) {
						sb.insert(start, "; ");
					} else if (start > 0) {
						sb.append("; ");
						start = sb.length();
					}
					sb.insert(start, style);
				}
				element = element.getParentElement();
			}
		}
	}
}
