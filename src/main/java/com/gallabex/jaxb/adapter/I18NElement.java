package com.gallabex.jaxb.adapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * One language/text pair of a LanguageString in XML: <CODE>&lt;entry lang="de"&gt;Haus&lt;/entry&gt;</CODE>.
 * Annotated for both jakarta and javax binding; the fields are bound, as there are no setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
public class I18NElement {

	@XmlAttribute(name = "lang")
	@javax.xml.bind.annotation.XmlAttribute(name = "lang")
	private String lang;

	@XmlValue
	@javax.xml.bind.annotation.XmlValue
	private String value;

	public I18NElement() {
	}

	public I18NElement(String lang, String value) {
		this.lang = lang;
		this.value = value;
	}

	public String getLang() {
		return lang;
	}

	public String getValue() {
		return value;
	}
}
