package com.gallabex.xml;

import com.gallabex.util.TypeHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Helper class that should be used instead of StringBuilder to create XML
 * 
 * This XMLBuffer encodes characters to XML entities such that the created XML
 * is well formed. It helps to keep the appended strings human readable in oder
 * to facilitate development and debugging.
 */
public class XMLBuffer implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the buffer for the XML content */
	protected StringBuilder stringBuffer = null;

	/**
	 * Constructor that initializes the XML buffer. Initially, it is empty
	 */
	public XMLBuffer() {
		this.stringBuffer = new StringBuilder();
	}

	/**
	 * Constructor that initializes the XML buffer. Initially, it is empty
	 * 
	 * @param size
	 *            the initial size of the internal string buffer. This can be
	 *            used for optimizations.
	 */
	public XMLBuffer(int size) {
		this.stringBuffer = new StringBuilder(size);
	}

	/**
	 * Appends a String to this XML without any escaping. Escaping may be done
	 * elsewhere ;-)
	 * 
	 * @param str
	 *            the String to append
	 * @return This class, i.e. the XMLBuffer itself; to allow the method
	 *         chaining known from a StringBuilder.
	 */
	public XMLBuffer append(String str) {
		stringBuffer.append(str);
		return this;
	}

	/**
	 * Appends a char to this XML without any escaping. Escaping may be done
	 * elsewhere ;-)
	 * 
	 * @param c
	 *            the char to append
	 * @return This class, i.e. the XMLBuffer itself; to allow the method
	 *         chaining known from a StringBuilder.
	 */
	public XMLBuffer append(char c) {
		stringBuffer.append(c);
		return this;
	}

	/**
	 * Appends XML data
	 * 
	 * @param xmlData
	 *            the XML to append
	 */
	public void appendXML(Date xmlData) {
		// No escaping is applied to the formatted date.
		final String strDate = TypeHelper.toString(xmlData);

		stringBuffer.append(strDate);
	}

	/**
	 * Appends XML data
	 * 
	 * @param xmlData
	 *            the XML to append
	 */
	public void appendXML(String xmlData) {
		// No escaping is applied, so the string must already be well-formed XML.
		stringBuffer.append(xmlData);
	}

	/**
	 * Appends PCDATA, which will be escaped for XML
	 * 
	 * @param content
	 *            the raw string
	 */
	public void appendPCDATA(String content) {
		// A null content throws NullPointerException here. Only <, > and & are escaped; quotes
		// pass through unchanged.
		char[] xmlChars = content.toCharArray();

		for (int i = 0; i < xmlChars.length; i++) {
			char c = xmlChars[i];

			switch (c) {
			case '<': {
				stringBuffer.append("&lt;");
				break;
			}
			case '>': {
				stringBuffer.append("&gt;");
				break;
			}
			case '&': {
				stringBuffer.append("&amp;");
				break;
			}

			default:
				stringBuffer.append(c);
			}
		}
	}

	/**
	 * Appends the content in a new PCDATA element. If the content is empty (or
	 * null), the element is not appended.
	 * 
	 * @param tag
	 *            the new element name
	 * @param content
	 *            the content of the new element
	 */
	public void appendPCDATA(final String tag, final String content) {
		// Null or empty content writes nothing, not even an empty element. The start tag gets no
		// trailing newline, but the end tag does. Example: ("a", "x<y") gives "<a>x&lt;y</a>\n".
		if (content != null && content.length() > 0) {
			stringBuffer.append('<');
			stringBuffer.append(tag);
			stringBuffer.append('>');

			char[] xmlChars = content.toCharArray();

			for (int i = 0; i < xmlChars.length; i++) {
				char c = xmlChars[i];

				switch (c) {
				case '<': {
					stringBuffer.append("&lt;");
					break;
				}
				case '>': {
					stringBuffer.append("&gt;");
					break;
				}
				case '&': {
					stringBuffer.append("&amp;");
					break;
				}
				// Quotes are escaped here as well, unlike in the single-argument overload.
				case '\'': {
					stringBuffer.append("&apos;");
					break;
				}
				case '"': {
					stringBuffer.append("&quot;");
					break;
				}

				default: {
					stringBuffer.append(c);
				}
				}
			}

			stringBuffer.append("</");
			stringBuffer.append(tag);
			stringBuffer.append(">\n");
		}
	}

	/**
	 * Appends the content in a new PCDATA element. If the content is null, the
	 * element is not appended.
	 * 
	 * @param tag
	 *            the new element name
	 * @param content
	 *            the content of the new element
	 */
	public void appendPCDATA(String tag, Date content) {
		String strContent = null;

		if (content != null) {
			strContent = TypeHelper.toString(content);
		}

		appendPCDATA(tag, strContent);
	}

	/**
	 * Appends the content in a new PCDATA element. If the content is null, the
	 * element is not appended.
	 * 
	 * @param tag
	 *            the new element name
	 * @param content
	 *            the content of the new element
	 */
	public void appendPCDATA(String tag, Long content) {
		String strContent = null;

		if (content != null) {
			strContent = content.toString();
		}

		appendPCDATA(tag, strContent);
	}

	/**
	 * Appends the content in a new PCDATA element. If the content is null, the
	 * element is not appended.
	 * 
	 * @param tag
	 *            the new element name
	 * @param content
	 *            the content of the new element
	 */
	public void appendPCDATA(String tag, Number content) {
		String strContent = null;

		if (content != null) {
			strContent = content.toString();
		}

		appendPCDATA(tag, strContent);
	}

	/**
	 * Appends the boolean as "1" or "0" in a new PCDATA element.
	 */
	public void appendPCDATA(String tag, boolean content) {
		String strContent = null;

		// A boolean always produces an element, since "1" and "0" are never empty.
		if (content) {
			strContent = "1";
		} else {
			strContent = "0";
		}

		appendPCDATA(tag, strContent);
	}

	/**
	 * Appends an array of XMLAttribute in a PCDATA sequence.
	 * 
	 * @param tag
	 *            the tag that gets the <CODE>xmlAttributes</CODE> as
	 *            sub-elements
	 * @param xmlAttributes
	 *            the <CODE>XMLAttributes</CODE> tbe appended
	 */
	public void appendPCDATA(String tag, XMLAttribute[] xmlAttributes) {
		// The wrapper element is written only if at least one attribute has a non-empty value; a
		// null or empty array writes nothing.
		boolean hasContent = false;

		if (xmlAttributes != null) {
			for (int i = 0; i < xmlAttributes.length; i++) {
				if (xmlAttributes[i].value != null
						&& xmlAttributes[i].value.length() > 0) {
					hasContent = true;
					break;
				}
			}
		}

		if (hasContent) {
			this.appendStartTag(tag);
			// Each attribute becomes a child element named after it. Null or empty values are
			// skipped by appendPCDATA, so there can be fewer children than attributes.
			for (int i = 0; i < xmlAttributes.length; i++) {
				this.appendPCDATA(xmlAttributes[i].name,
						xmlAttributes[i].value);
			}
			this.appendEndTag(tag);
		}
	}

	/**
	 * Appends a collection of XMLAttribute in a PCDATA sequence. If the
	 * collection itself is null or has no content, no Element is added.
	 * 
	 * @param tag
	 *            the tag that gets the <CODE>xmlAttributes</CODE> as
	 *            sub-elements
	 * @param xmlAttributes
	 *            the <CODE>XMLAttribute</CODE> collection tbe appended
	 */
	public void appendPCDATA(String tag, Collection xmlAttributes) {
		boolean hasContent = false;

		if (xmlAttributes != null) {
			Iterator it = xmlAttributes.iterator();
			while (it.hasNext()) {
				XMLAttribute xmlAttribute = (XMLAttribute) it.next();
				if (xmlAttribute.value != null
						&& xmlAttribute.value.length() > 0) {
					hasContent = true;
					break;
				}
			}
		}

		if (hasContent) {
			this.appendStartTag(tag);

			// The collection is iterated a second time, so it must yield the same elements both
			// times. Every element must be an XMLAttribute or the cast fails.
			Iterator it = xmlAttributes.iterator();
			while (it.hasNext()) {
				XMLAttribute xmlAttribute = (XMLAttribute) it.next();
				this.appendPCDATA(xmlAttribute.name,
						xmlAttribute.value);
			}

			this.appendEndTag(tag);
		}
	}

	/**
	 * Appends the opening tag of an XML element
	 * 
	 * @param tag
	 *            the new element name
	 * 
	 */
	public void appendStartTag(String tag) {
		// The cast selects the Collection overload; a bare null would match both overloads and not
		// compile.
		appendStartTag(tag, (Collection) null);
	}

	/**
	 * Appends the opening tag of an XML element with attributes
	 * 
	 * @param tag
	 *            the new element name
	 * @param xmlAttributes
	 *            attributes that are appended to the start tag
	 */
	public void appendStartTag(String tag, XMLAttribute[] xmlAttributes) {
		stringBuffer.append('<');
		stringBuffer.append(tag);
		if (xmlAttributes != null) {
			for (int i = 0; i < xmlAttributes.length; i++) {
				// Null entries in the array are skipped.
				if (xmlAttributes[i] != null) {
					stringBuffer.append(' ');
					stringBuffer.append(xmlAttributes[i].getXML());
				}
			}
		}
		// Start and end tags end with a newline, so nested output has one tag per line.
		stringBuffer.append(">\n");
	}

	/**
	 * Appends the opening tag of an XML element with attributes
	 * 
	 * @param tag
	 *            the new element name
	 * @param xmlAttributes
	 *            attributes that are appended to the start tag
	 */
	public void appendStartTag(String tag, Collection xmlAttributes) {
		stringBuffer.append('<');
		stringBuffer.append(tag);
		if (xmlAttributes != null) {
			Iterator it = xmlAttributes.iterator();
			while (it.hasNext()) {
				XMLAttribute xmlAttribute = (XMLAttribute) it.next();
				stringBuffer.append(' ');
				stringBuffer.append(xmlAttribute.getXML());
			}
		}
		stringBuffer.append(">\n");
	}

	/**
	 * Appends the closing tag of an XML element
	 * 
	 * @param tag
	 *            the new closing element name
	 */
	public void appendEndTag(String tag) {
		stringBuffer.append("</");
		stringBuffer.append(tag);
		stringBuffer.append(">\n");
	}

	/**
	 * <p>
	 * Appends the content in a new CDATA element. If the content is empty (or
	 * null), the element is not appended.
	 * 
	 * <p>
	 * XML characters like &amp; or &lt; are <STRONG>NOT</STRONG> escaped. The
	 * special sequence <STRONG>]]&gt;</STRONG> is split across two CDATA
	 * sections so it cannot end the section early.
	 * 
	 * @param tag
	 *            the new element name
	 * @param content
	 *            the cdata content of the new element
	 */
	public void appendCDATA(final String tag, final String content) {
		// Null or empty content writes nothing, not even an empty element.
		if (content != null && content.length() > 0) {
			stringBuffer.append('<');
			stringBuffer.append(tag);
			stringBuffer.append('>');
			stringBuffer.append("<![CDATA[");
			// A "]]>" in the content would close the section early, so it is split across two
			// sections. Example: "a]]>b" is written as "<![CDATA[a]]]]><![CDATA[>b]]>", which a
			// parser reads back as "a]]>b".
			stringBuffer.append(content.replace("]]>", "]]]]><![CDATA[>"));
			stringBuffer.append("]]>");
			stringBuffer.append("</");
			stringBuffer.append(tag);
			stringBuffer.append(">\n");
		}
	}

	/**
	 * String conversion
	 */
	public String toString() {
		return stringBuffer.toString();
	}

	/**
	 * Buffer access
	 */
	public int length() {
		return stringBuffer.length();
	}

	/**
	 * Buffer access
	 */
	public String substring(int start) {
		return stringBuffer.substring(start);
	}

	/**
	 * Buffer access
	 */
	public String substring(int start, int end) {
		return stringBuffer.substring(start, end);
	}

	/**
	 * Buffer access
	 */
	public void setLength(int length) {
		// Truncates the built XML; a larger length pads with null characters, as
		// StringBuilder.setLength does.
		stringBuffer.setLength(length);
	}

	/**
	 * Buffer access
	 */
	public void clear() {
		// Empties the buffer while keeping its allocated capacity.
		stringBuffer.setLength(0);
	}
}
