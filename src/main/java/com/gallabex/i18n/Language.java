package com.gallabex.i18n;

/**
 * A language of the catalogue: its ISO 639 code and its name in several languages.
 */
public class Language {
	private String languageCode;
	private LanguageString languageName;

	public Language(String languageCode, LanguageString languageName) {
		this.languageCode = languageCode;
		this.languageName = languageName;
	}

	/**
	 * @return the ISO 639 code, e.g. "de"
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * @return the name of the language, one text per language
	 */
	public LanguageString getLanguageName() {
		return languageName;
	}
}
