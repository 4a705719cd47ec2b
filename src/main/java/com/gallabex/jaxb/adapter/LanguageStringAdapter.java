package com.gallabex.jaxb.adapter;

import com.gallabex.i18n.LanguageString;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns each language/value pair of the LanguageString into one I18NElement, in entrySet iteration
 * order.
 */
final public class LanguageStringAdapter extends XmlAdapter<I18NMapType, LanguageString> {
	
	@Override
    public I18NMapType marshal(LanguageString languageString) throws Exception {
		I18NMapType mapType = null;
		// A null or empty LanguageString marshals to null, not to an empty list.
		if(!LanguageString.isEmpty(languageString)) {
			// The list is presized to the number of entries.
			List<I18NElement> i18nElementList = new ArrayList<>(languageString.size());

			// Convert the Map to a list of I18NElement objects
			for (Map.Entry<String, String> entry : languageString.entrySet()) {
				String lang = entry.getKey();
				String value = entry.getValue();

				I18NElement i18nElement = new I18NElement(lang, value);
				i18nElementList.add(i18nElement);
			}
			mapType = new I18NMapType(i18nElementList);
		}
		return mapType;
	}
	
    @Override
    public LanguageString unmarshal(I18NMapType i18NMapType) throws Exception {
    	LanguageString languageString = null;

		if (i18NMapType != null) {
			languageString = new LanguageString();

			// Each element's language and value are put into the new LanguageString in document
			// order. Without entry children the binding leaves the list null: no entries.
			for (I18NElement i18nelement : (i18NMapType.getList() != null ? i18NMapType.getList() : new ArrayList<I18NElement>())) {
				languageString.put(i18nelement.getLang(), i18nelement.getValue());
			}
		}

		return languageString;
    }

}
