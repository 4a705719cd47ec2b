package com.gallabex.xml;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaders;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * This allows an XML source as Serializable object. This is useful e.g. for GWT, as org.jdom2.Document does not
 * implement Serializable and cannot easily transferred to and from the browser/client.
 */
public class XMLContainer implements Serializable, Cloneable {

	private static final long serialVersionUID = 2L;

	/** The JDOM document that containes the XML */
	private Document document;

	/**
	 * Instantiates a new XML container that is empty, i.e. without any XML
	 */
	public XMLContainer() {
	}

	/**
	 * Instantiates a new XML container that takes the given xmlSource as content
	 * 
	 * @param xmlSource
	 *            the XML as string, null for no content. Valid XML is expected.
	 * @throws IllegalArgumentException
	 *             if the xmlSource is not valid XML
	 */
	public XMLContainer(String xmlSource) {
		this.setSource(xmlSource);
	}

	/**
	 * This XMLContainer with the given Document (JDOM Document) as its content
	 * 
	 * @param document
	 *            the document to use
	 */
	public XMLContainer(Document document) {
		this.setDocument(document);
	}

	/*
	 * @see java.lang.Object#clone()
	 */
	public XMLContainer clone() {
		try {
			XMLContainer clone = (XMLContainer) super.clone();
			// The document is deep-copied, so changes to the clone's document do not show in this
			// one.
			clone.document = (this.document != null ? this.document.clone() : null);

			return clone;
		} catch (CloneNotSupportedException e) {
			// should never happen
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/*
	 * @see java.lang.Object#equals( java.lang.Object )
	 */
	public boolean equals(Object other) {
		try {
			// A null argument passes the cast but fails on the next call; that exception, like a
			// ClassCastException, yields false.
			XMLContainer otherXMLContainer = (XMLContainer) other;

			// we check if the source (without indentation) is eqal
			String thisSource = this.getCompactSource();
			// Both sides are compared in compact form, so XML that differs only in indentation
			// compares equal, and two empty containers are equal.
			String otherSource = otherXMLContainer.getCompactSource();

			// both sources null -> true
			// this null, other not -> false
			// this not null -> compare the sources
			return (thisSource == null ? otherSource == null : thisSource.equals(otherSource));
		} catch (Exception e) {
			// an exception, e.g. an ClassCastException or a problem in a getSource means that both XMLContainers are not equal
			return false;
		}
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Built from the same compact source that equals compares.
		String source = this.getCompactSource();
		return (source == null ? 0 : source.hashCode());
	}

	/**
	 * Returns true if the document is not set = null
	 * 
	 * @return true, if empty
	 */
	public boolean isEmpty() {
		if (document == null) {
			return true;
		}
		return false;
	}

	/**
	 * The XML document as string
	 * 
	 * @param format
	 *            the output format to use
	 */
	private String getSource(Format format) {
		// Stays null for an empty container, so every source getter returns null in that case.
		String source = null;

		if (this.document != null) {
			XMLOutputter xmlOutputter = new XMLOutputter(format);
			source = xmlOutputter.outputString(this.document);
		}

		return source;
	}

	/**
	 * The XML document as string raw (pretty print = none)
	 * 
	 * @return The XML document as string
	 */
	public String getSource() {
		return this.getRawSource();
	}

	/**
	 * The XML document as string with no indentation (pretty print = none)
	 * 
	 * @return The raw XML document source
	 */
	public String getRawSource() {
		Format format = Format.getRawFormat();
		// The output never carries an XML declaration.
		format.setOmitDeclaration(true);

		String source = this.getSource(format);
		return source;
	}

	/**
	 * Returns the XML document as string pretty print (pretty print = pretty)
	 * 
	 * @return The pretty printed XML document source
	 * 
	 * @exception JDOMException
	 *                thrown if there is a wrong XML
	 */
	public String getPrettySource() throws JDOMException {
		Format format = Format.getPrettyFormat();
		format.setOmitDeclaration(true);

		String source = this.getSource(format);
		return source;
	}

	/**
	 * The XML document as string with no indentation, but possibly newlines (pretty print = compact)
	 * 
	 * @return The alternate compact XML document source
	 */
	public String getCompactSource() {
		Format format = Format.getCompactFormat();
		format.setOmitDeclaration(true);

		String source = this.getSource(format);
		return source;
	}

	/**
	 * Returns the XML document itself
	 * 
	 * @return The Document containing the XML
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * Set the XML source. If an exception is thrown, the former XML stays untouched.
	 * 
	 * @param xmlSource
	 *            the xmlSource to set. If null is used, the document inside the XMLContainer is null
	 * 
	 * @exception IllegalArgumentException
	 *                if the source is wrong
	 */
	public void setSource(String xmlSource) {
		if (xmlSource != null) {
			try {
				// Non-validating parser; the features below stop external general entities,
				// external parameter entities and external DTDs from being loaded.
				SAXBuilder builder = new SAXBuilder(XMLReaders.NONVALIDATING);
				// do not resolve external entities or DTDs
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				StringReader stringReader = new StringReader(xmlSource);

				// The document is assigned only after build succeeds, so a parse failure leaves
				// the previous document in place.
				this.document = builder.build(stringReader);
			} catch (JDOMException e) {
				e.printStackTrace();
				// Malformed XML surfaces as an IllegalArgumentException wrapping the
				// JDOMException.
				throw new IllegalArgumentException(e);
			} catch (IOException e) {
				// IOException: (will never happen in case of a
				// string) thrown by the Java IO system
				throw new RuntimeException(e);
			}
		} else {
			// A null source empties the container instead of throwing.
			this.document = null;
		}
	}

	/**
	 * Set the document
	 * 
	 * @param document
	 *            a document
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * For Serializable
	 * 
	 * @param out
	 *            the stream to write to
	 * @throws IOException
	 */
	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		// Only the raw source string is written, null for an empty container; the document itself
		// is not serialized, and the XML declaration is dropped.
		String s = getRawSource();
		out.writeObject(s);
	}

	/**
	 * For Serializable
	 * 
	 * @param in
	 *            the stream to read from
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws JDOMException
	 */
	private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException,
			JDOMException {
		String s = (String) in.readObject();
		// Re-parses the string. A null restores an empty container, and malformed input throws
		// IllegalArgumentException.
		setSource(s);
	}

	/**
	 * Returns a string representation of this object; useful for debugging.
	 */
	public String toString() {
		String rawSource = this.getRawSource();
		// An empty container prints as rawSource=null.
		return "XMLContainer[rawSource=" + rawSource + "]";
	}
}
