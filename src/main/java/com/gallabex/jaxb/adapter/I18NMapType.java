/*
 * Holds the language elements that JAXB writes as repeated entry children, under both the jakarta
 * and the javax annotation sets.
 */
package com.gallabex.jaxb.adapter;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

public class I18NMapType {

	@XmlElement(name = "entry")
	@javax.xml.bind.annotation.XmlElement(name = "entry")
	public List<I18NElement> list;
	
	public I18NMapType() {
	}
	
	public I18NMapType(List<I18NElement> i18nElementList) {
		this.list = i18nElementList;
	}
	
	public List<I18NElement> getList() {
		return list;
	}
}
