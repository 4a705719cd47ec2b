package com.gallabex.xml;

import java.io.Serializable;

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
		StringBuilder sb = new StringBuilder(name);
		sb.append("=\"");
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				default:
					sb.append(c);
				}
			}
		}
		sb.append('"');
		return sb.toString();
	}
}
