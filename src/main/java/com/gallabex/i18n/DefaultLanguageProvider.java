/*
 * Supplies a fixed set of four languages (German, English, Spanish, French) through a lazily
 * created single instance. The constructor builds the language list with German first, and the
 * default-language getters read it at index 0. It also derives a parallel list of language codes
 * in the same order.
 */
package com.gallabex.i18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultLanguageProvider implements ILanguageProvider{

	private static DefaultLanguageProvider instance = null;
	private List<Language> languageList;
	private List<String> languagePKList;
	
	
	
	private DefaultLanguageProvider(){
		languageList = new ArrayList<Language>(4);
		
		//default is the first in the list
		//then follow the other languagecodes in order of it's creation step
		languageList.add(new Language("de", new LanguageString("de=\"deutsch\";en=\"german\";fr=\"allemande\"")));
		languageList.add(new Language("en", new LanguageString("de=\"englisch\";en=\"english\";fr=\"anglaise\"")));
		languageList.add(new Language("es", new LanguageString("de=\"spanisch\";en=\"spanish\";fr=\"espagnol\"")));
		languageList.add(new Language("fr", new LanguageString("de=\"französisch\";en=\"french\";fr=\"francaise\"")));
		
		languagePKList = new ArrayList<String>(languageList.size());
		for(Language l: languageList){
			// The code list mirrors the order of languageList, so index i in both lists refers to
			// the same language.
			languagePKList.add(l.getLanguageCode());
		}
	}
	
	public static DefaultLanguageProvider getInstance(){
		if(instance == null){
			instance = new DefaultLanguageProvider();
		}
		return instance;
	}




	@Override
	public Language getDefaultLanguage() {
		return languageList.get(0);
	}


	@Override
	public List<Language> getDefaultLanguageList() {
		return Collections.singletonList(languageList.get(0));
	}


	@Override
	public Language getLanguageByCode(String languageCode) {
		for(Language l: languageList){
			if(l.getLanguageCode().equals(languageCode)){
				return l;
			}
		}
		// An unknown code returns null, and so does a null code, because equals on a stored code
		// never matches null.
		return null;
	}


	@Override
	public List<Language> getLanguageList() {
		// Returns the internal list itself, so changes a caller makes are seen by later calls.
		return languageList;
	}


	@Override
	public List<String> getDefaultLanguagePKList() {
		return languagePKList;
	}

}
