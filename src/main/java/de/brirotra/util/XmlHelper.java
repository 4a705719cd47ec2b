package de.brirotra.util;

import com.gallabex.util.exception.ErrorMessageException;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.InputStream;
import java.util.Objects;

public class XmlHelper {

	/**
	 * The header is matched exactly, including standalone="yes". Any other form of header is left
	 * in place.
	 */
	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	/**
	 * Helper method to remove XML header, if there is one.
	 */
	public static String removeXmlHeader(String xml) {
		String resultXml = xml;
		// A null xml throws NullPointerException.
		if (xml.startsWith(XML_HEADER)) {
			int startPos = XML_HEADER.length();
			// One newline after the header is also removed. Header+"\n<a/>" becomes "<a/>".
			if (xml.length() > startPos && xml.charAt(startPos) == '\n') {
				startPos++;
			}
			resultXml = xml.substring(startPos);
		}

		return resultXml;
	}


	public static boolean hasJakartaXmlRootElementAnnotation(Class<?> clazz) {
		Objects.requireNonNull(clazz);

		XmlRootElement annotation = clazz.getAnnotation(XmlRootElement.class);

		if (annotation != null) {
			return true;
		}

		return false;
	}


	/**
	 * Convert object to xml string, but without xml header.
	 */
	public static String toXML(Object obj, boolean pretty) {
		// Only classes carrying the jakarta XmlRootElement go to the Jakarta helper. Everything
		// else, including classes with no root annotation, goes to the javax helper.
		if (hasJakartaXmlRootElementAnnotation(obj.getClass())) {
			return JakartaXmlHelper.toXML(obj, pretty);
		}
		else {
			return JavaxXmlHelper.toXML(obj, pretty);
		}
	}


	/**
	 * Convert object to xml string (unformatted = without indentation), but without xml header.
	 */
	public static String toXML(Object obj) {
		return toXML(obj, false);
	}


	/**
	 * Creates an instance of type <code>T</code> from <code>source</code>.
	 *
	 * @param source
	 *            XML-representation of <code>T</code> object to be created
	 * @param clazz
	 *            Java class of T
	 */
	public static <T> T createFromXML(String source, Class<T> clazz) throws ErrorMessageException {
		// Dispatch depends on clazz's annotation, not on the XML content.
		if (hasJakartaXmlRootElementAnnotation(clazz)) {
			return JakartaXmlHelper.createFromXML(source, clazz);
		}
		else {
			return JavaxXmlHelper.createFromXML(source, clazz);
		}
	}


	/**
	 * Creates an instance of type <code>T</code> from an XML-representation given as InputStream.
	 *
	 * @param inputStream
	 *            XML-representation of <code>T</code> object to be created
	 * @param clazz
	 *            Java class of T
	 */
	public static <T> T createFromXML(InputStream inputStream, Class<T> clazz) throws ErrorMessageException {
		// With a null stream, both helpers return null.
		if (hasJakartaXmlRootElementAnnotation(clazz)) {
			return JakartaXmlHelper.createFromXML(inputStream, clazz);
		}
		else {
			return JavaxXmlHelper.createFromXML(inputStream, clazz);
		}
	}

}
