package com.gallabex.xml;

import java.io.Serializable;

import org.jdom2.output.Format;

/**
 * A name/value pair that XMLBuffer writes as an attribute of a start tag or as a child element.
 */
public class XMLAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	/** the attribute name, written as is */
	protected String name;

	/** the raw attribute value, escaped on output */
	protected String value;

	public XMLAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the attribute as XML, e.g. <CODE>name="a &amp;lt; b"</CODE>; a null value
	 *         gives an empty value
	 */
	public String getXML() {
		String escaped = (value != null) ? Format.escapeAttribute(Format.getRawFormat().getEscapeStrategy(), value) : "";
		return name + "=\"" + escaped + "\"";
	}
}
