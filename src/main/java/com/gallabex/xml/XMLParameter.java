package com.gallabex.xml;

import com.gallabex.time.I18NDate;
import com.gallabex.time.I18NDateMinute;
import com.gallabex.time.I18NTemporal;
import com.gallabex.util.TypeHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.ElementFilter;
import org.jdom2.filter.Filter;
import org.jdom2.output.XMLOutputter;

/**
 * Typed view over an element held in an XMLContainer. Values are stored either as attributes of
 * rootElement or as child elements without a namespace directly below it. A missing value, a null
 * value and an empty value all read back as null.
 */
public class XMLParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	protected XMLContainer xmlContainer;

	protected Element rootElement;

	/**
	 * Constructor
	 */
	public XMLParameter() {
		// getRootName() is overridable and runs here, before any subclass field initializers. An
		// override must therefore return a constant and must not read instance state.
		XMLContainer xmlContainer = new XMLContainer("<" + getRootName() + "/>");
		setXMLContainer(xmlContainer);
	}

	/**
	 * Constructor
	 *
	 * @param xmlContainer
	 *            XML container used to store or retrieve parameters
	 */
	public XMLParameter(XMLContainer xmlContainer) {
		setXMLContainer(xmlContainer);
	}

	/**
	 * Constructor
	 *
	 * @param rootName
	 *            Root element name
	 */
	public XMLParameter(String rootName) {
		XMLContainer xmlContainer = new XMLContainer("<" + rootName + "/>");
		setXMLContainer(xmlContainer);
	}

	/**
	 * Constructor
	 *
	 * @param xmlContainer
	 *            XML container used to store or retrieve parameters
	 * @param rootElement
	 *            Root element containing the parameters
	 */
	public XMLParameter(XMLContainer xmlContainer, Element rootElement) {
		// rootElement may be any element of the container's document, not only its root. That lets
		// several parameters share one document.
		Objects.requireNonNull(xmlContainer, "Parameter 'xmlContainer' must not be null.");
		Objects.requireNonNull(rootElement, "Parameter 'rootElement' must not be null.");

		this.xmlContainer = xmlContainer;
		this.rootElement = rootElement;

		Document document = xmlContainer.getDocument();

		if (document == null) {
			throw new IllegalArgumentException("Parameter 'xmlContainer' does not contain a Document.");
		}
	}

	/**
	 * Get name of root element
	 *
	 * @return Name of root element
	 */
	public String getRootName() {
		return "parameter";
	}

	/**
	 * Get root element
	 *
	 * @return Root element
	 */
	public Element getRootElement() {
		return rootElement;
	}

	/**
	 * Get XML container
	 *
	 * @return XML container
	 */
	public XMLContainer getXMLContainer() {
		return this.xmlContainer;
	}

	/**
	 * Set XML container
	 *
	 * @param newXMLContainer
	 *            XML container
	 */
	private void setXMLContainer(XMLContainer newXMLContainer) {
		// A null container is replaced by an empty one, and a missing Document is created.
		// rootElement stays null when the document has no root element, and every accessor then
		// fails with a NullPointerException.
		xmlContainer = newXMLContainer;

		if (xmlContainer == null) {
			xmlContainer = new XMLContainer();
		}

		Document document = xmlContainer.getDocument();

		if (document == null) {
			document = new Document();
			xmlContainer.setDocument(document);
		}

		if (document.hasRootElement()) {
			rootElement = document.getRootElement();
		}
	}

	/**
	 * Get root attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected String getRootAttribute(String attributeName) {
		String value = null;
		try {
			value = rootElement.getAttributeValue(attributeName);
			if (value != null && value.length() == 0) {
				value = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}

		return value;
	}

	/**
	 * Set root attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, Object value) {
		try {
			String valueAsString = null;

			if (value != null) {
				valueAsString = value.toString();
			}

			if (valueAsString != null && valueAsString.length() > 0) {
				rootElement.setAttribute(attributeName, valueAsString);
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	protected String getRootChildElementValue(String elementName) {
		String value = null;
		try {
			Element valueElement;
			valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				value = valueElement.getValue();
				if (value != null && value.length() == 0) {
					value = null;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	protected void setRootChildElementValue(String elementName, Object value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = value.toString();

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get values of list child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element values
	 */
	protected List<String> getRootChildElementValues(String elementName) {
		List<String> valueList = null;
		try {
			Element listElement;
			listElement = rootElement.getChild(elementName);

			if (listElement != null) {
				List<Element> valueElements = listElement.getChildren("value");
				valueList = new ArrayList<>(valueElements.size());

				for (Element valueElement : valueElements) {
					String value = valueElement.getValue();

					if (value != null && value.length() == 0) {
						value = null;
					}

					if (value != null && value.length() > 0) {
						valueList.add(value);
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}

		return valueList;
	}

	/**
	 * Set values of list child element
	 *
	 * @param elementName
	 *            Child element name
	 * @param values
	 *            Child element values
	 */
	protected void setRootChildElementValues(String elementName, List<? extends Object> values) {
		try {
			Element listElement;
			listElement = rootElement.getChild(elementName);

			if (listElement == null) {
				listElement = new Element(elementName);

				rootElement.addContent(listElement);
			}

			listElement.removeChildren("value");

			if (values != null) {
				for (Object value : values) {
					if (value != null) {
						String valueAsString = value.toString();

						if (valueAsString != null && valueAsString.length() > 0) {
							Element valueElement;
							valueElement = new Element("value");

							valueElement.addContent(valueAsString);

							listElement.addContent(valueElement);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	protected Boolean getRootChildElementValueAsBoolean(String elementName) {
		Boolean value = null;
		try {
			Element valueElement;
			valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					// The checked ParseException is wrapped in a RuntimeException so that callers
					// need no throws clause.
					value = TypeHelper.toBoolean(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 * @param defaultValue
	 *            Default value
	 *
	 * @return Child element value
	 */
	protected boolean getRootChildElementValueAsBoolean(String elementName, boolean defaultValue) {
		Boolean value = null;

		try {
			Element valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					value = TypeHelper.toBoolean(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		if (value == null) {
			value = Boolean.valueOf(defaultValue);
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	protected void setRootChildElementValue(String elementName, Boolean value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = TypeHelper.toString(value);

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected Boolean getRootAttributeAsBoolean(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		Boolean value = null;
		try {
			value = TypeHelper.toBoolean(attValue);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 * @param defaultValue
	 *            Default value
	 *
	 * @return Attribute value
	 */
	protected boolean getRootAttributeAsBoolean(String attributeName, boolean defaultValue) {
		Boolean value = getRootAttributeAsBoolean(attributeName);

		if (value == null) {
			value = Boolean.valueOf(defaultValue);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, boolean value) {
		// Boxing makes overload resolution pick the Boolean variant, not the Object one.
		setRootAttribute(attributeName, Boolean.valueOf(value));
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, Boolean value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	protected Integer getRootChildElementValueAsInteger(String elementName) {
		Integer value = null;
		try {
			Element valueElement;
			valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					value = TypeHelper.toInteger(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	protected void setRootChildElementValue(String elementName, Integer value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = TypeHelper.toString(value);

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected Integer getRootAttributeAsInteger(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		Integer value = null;
		try {
			value = TypeHelper.toInteger(attValue);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, Integer value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	protected Long getRootChildElementValueAsLong(String elementName) {
		Long value = null;
		try {
			Element valueElement;
			valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					value = TypeHelper.toLong(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	protected void setRootChildElementValue(String elementName, Long value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = TypeHelper.toString(value);

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected Long getRootAttributeAsLong(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		Long value = null;
		try {
			value = TypeHelper.toLong(attValue);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, Long value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	protected BigDecimal getRootChildElementValueAsBigDecimal(String elementName) {
		BigDecimal value = null;
		try {
			Element valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					value = TypeHelper.toBigDecimal(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	protected void setRootChildElementValue(String elementName, BigDecimal value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = TypeHelper.toString(value);

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected BigDecimal getRootAttributeAsBigDecimal(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		BigDecimal value = null;
		try {
			value = TypeHelper.toBigDecimal(attValue);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, BigDecimal value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	protected I18NTemporal getRootChildElementValueAsI18NTemporal(String elementName) {
		I18NTemporal value = null;
		try {
			Element valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					value = TypeHelper.toI18NTemporal(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	protected void setRootChildElementValue(String elementName, I18NTemporal value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = TypeHelper.toString(value);

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected I18NDate getRootAttributeAsI18NDate(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		I18NDate value = null;
		try {
			value = TypeHelper.toI18NDate(attValue);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, I18NDate value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	protected I18NDateMinute getRootAttributeAsI18NDateMinute(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		I18NDateMinute value = null;
		try {
			value = TypeHelper.toI18NDateMinute(attValue);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	protected void setRootAttribute(String attributeName, I18NDateMinute value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @return Child element value
	 */
	@Deprecated
	protected Date getRootChildElementValueAsDate(String elementName) {
		Date value = null;
		try {
			Element valueElement;
			valueElement = rootElement.getChild(elementName);
			if (valueElement != null) {
				String strValue = valueElement.getValue();
				if (strValue != null) {
					value = TypeHelper.toDate(strValue);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set value of child element
	 *
	 * @param elementName
	 *            Child element name
	 *
	 * @param value
	 *            Child element value
	 */
	@Deprecated
	protected void setRootChildElementValue(String elementName, Date value) {
		try {
			rootElement.removeChild(elementName);

			if (value != null) {
				String valueAsString = TypeHelper.toString(value);

				if (valueAsString != null && valueAsString.length() > 0) {
					Element valueElement;
					valueElement = new Element(elementName);

					valueElement.addContent(valueAsString);

					rootElement.addContent(valueElement);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @return Attribute value
	 */
	@Deprecated
	protected Date getRootAttributeAsDate(String attributeName) {
		String attValue = getRootAttribute(attributeName);

		Date value = null;
		try {
			value = TypeHelper.toDate(attValue);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return value;
	}

	/**
	 * Set attribute value
	 *
	 * @param attributeName
	 *            Attribute name
	 *
	 * @param value
	 *            Attribute value
	 */
	@Deprecated
	protected void setRootAttribute(String attributeName, Date value) {
		try {
			if (value != null) {
				rootElement.setAttribute(attributeName, TypeHelper.toString(value));
			} else {
				rootElement.removeAttribute(attributeName);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/*
	 * The root element is not serialized itself; it is identified by its name, namespace URI and
	 * its position among the same-named descendants of the document.
	 */
	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		XMLContainer xmlContainer = getXMLContainer();

		out.writeObject(xmlContainer);

		// A null rootElement is written as three nulls, and readObject then skips the lookup.
		String rootName = null;
		Namespace rootNamespace = null;
		Integer count = null;

		if (rootElement != null) {
			rootName = rootElement.getName();
			rootNamespace = rootElement.getNamespace();

			int i = 0;
			// The index counts same-named elements in the same namespace in document order,
			// starting at 0. For example, if rootElement is the third matching element, the count
			// written is 2.
			Filter filter = new ElementFilter(rootName, rootNamespace);
			Document document = xmlContainer.getDocument();
			for (Iterator<?> iter = document.getDescendants(filter); iter.hasNext(); i++) {
				Object o = iter.next();
				// JDOM content equality is identity, so this stops at the very element held, not
				// at an equal-looking copy.
				if (o.equals(rootElement)) {
					break;
				}
			}

			// When rootElement is not reached, i equals the number of matches. readObject then
			// finds no element at that index and leaves rootElement null.
			count = Integer.valueOf(i);
		}

		out.writeObject(rootName);
		out.writeObject(rootNamespace != null ? rootNamespace.getURI() : null);
		out.writeObject(count);
	}

	/**
	 * Rebuilds rootElement by walking the deserialized document with the same filter and order
	 * used by writeObject. The index is only consulted when a root name was written.
	 */
	private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		this.xmlContainer = (XMLContainer) in.readObject();

		String rootName = (String) in.readObject();
		String rootNamespaceURI = (String) in.readObject();
		Integer count = (Integer) in.readObject();

		Namespace rootNamespace = Namespace.getNamespace(rootNamespaceURI);

		if (rootName != null) {
			int i = 0;
			Filter filter = new ElementFilter(rootName, rootNamespace);
			Document document = xmlContainer.getDocument();
			for (Iterator<?> iter = document.getDescendants(filter); iter.hasNext(); i++) {
				Object o = iter.next();
				if (i == count.intValue()) {
					rootElement = (Element) o;
					break;
				}
			}
		}
	}

	/**
	 * Equals method
	 *
	 * @return True if the objects are equal
	 */
	@Override
	public boolean equals(Object other) {
		if (other != null && other instanceof XMLParameter) {
			XMLParameter that = (XMLParameter) other;

			Element thatRootElement = that.getRootElement();

			boolean equal = (rootElement == null && thatRootElement == null);
			try {
				String thisRootName = null;
				Namespace thisRootNamespace = null;
				String thatRootName = null;
				Namespace thatRootNamespace = null;

				// The comparison runs only when both sides have a root element. Otherwise equal
				// keeps its initial value, true only when neither side has one.
				if (rootElement != null && thatRootElement != null) {
					thisRootName = rootElement.getName();
					thisRootNamespace = rootElement.getNamespace();
					thatRootName = thatRootElement.getName();
					thatRootNamespace = thatRootElement.getNamespace();

					// Besides name and namespace, both the containers and the serialized XML of
					// the two root subtrees must match.
					XMLOutputter xmlOutputter = new XMLOutputter();
					String thisOutputString = xmlOutputter.outputString(rootElement);
					String thatOutputString = xmlOutputter.outputString(thatRootElement);

					equal = thisRootName.equals(thatRootName)
							&& thisRootNamespace.equals(thatRootNamespace)
							&& this.getXMLContainer().equals(that.getXMLContainer())
							&& thisOutputString.equals(thatOutputString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			return equal;
		} else {
			return false;
		}
	}

	/**
	 * Hash code, built from the serialized root subtree that equals compares
	 *
	 * @return Hash code
	 */
	@Override
	public int hashCode() {
		return (rootElement != null ? new XMLOutputter().outputString(rootElement).hashCode() : 0);
	}

	/**
	 * Convert XMLParameter to string
	 *
	 * @return XMLParameter as string
	 */
	@Override
	public String toString() {
		// Prints the container's raw source, which covers the whole document, not just the subtree
		// under rootElement.
		return xmlContainer != null ? xmlContainer.getRawSource() : "XMLParameter[xmlContainer=null]";
	}
}
