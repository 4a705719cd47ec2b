/*
 * Lets javax.xml.bind mappings reuse LanguageStringAdapter, which turns a LanguageString into an
 * I18NMapType entry list and back, so both binding APIs share one element layout.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.i18n.LanguageString;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class LanguageString
 *
 *
 */
final public class LanguageStringJavaxAdapter extends XmlAdapter<I18NMapType, LanguageString> {

	private static final LanguageStringAdapter adapter = new LanguageStringAdapter();

	@Override
	public I18NMapType marshal(LanguageString languageString) throws Exception {
		return adapter.marshal(languageString);
	}

	@Override
	public LanguageString unmarshal(I18NMapType s) throws Exception {
		return adapter.unmarshal(s);
	}
}
