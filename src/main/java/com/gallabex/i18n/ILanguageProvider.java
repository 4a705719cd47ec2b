package com.gallabex.i18n;

import java.util.List;

/**
 * Provides language information of the system at hand.
 */
public interface ILanguageProvider {

	/**
	 * @return A list of all available languages
	 */
	List<Language> getLanguageList();

	/**
	 * @param code The unique code of the language
	 * @return The language with the given code
	 */
	Language getLanguageByCode(String code);

	/**
	 * @return The default/primary language of the system
	 */
	Language getDefaultLanguage();

	/**
	 * @return A list of languages in which data is expected by default
	 */
	List<Language> getDefaultLanguageList();

	/**
	 * @return The language codes of the default languages
	 */
	List<String> getDefaultLanguagePKList();
}
