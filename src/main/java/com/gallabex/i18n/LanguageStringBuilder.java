/*
 * Keeps a default language and a set of target languages, and turns any I18NString into a
 * LanguageString holding only those languages, filling missing texts from the default language.
 * Both settings are checked for null in the constructor and the setters.
 */
package com.gallabex.i18n;

import java.util.Collection;
import java.util.Objects;

public class LanguageStringBuilder {

	private String defaultLanguage;
	private Collection<String> languages;

	public LanguageStringBuilder(String defaultLanguage, Collection<String> languages) {
		this.defaultLanguage = Objects.requireNonNull(defaultLanguage);
		this.languages = Objects.requireNonNull(languages);
	}

	public LanguageString build(I18NString i18nString) {
		return new LanguageString(i18nString, languages, defaultLanguage);
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = Objects.requireNonNull(defaultLanguage);
	}

	public Collection<String> getLanguages() {
		return languages;
	}

	public void setLanguages(Collection<String> languages) {
		this.languages = Objects.requireNonNull(languages);
	}

}
