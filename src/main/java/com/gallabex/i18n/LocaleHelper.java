package com.gallabex.i18n;

import java.util.Locale;

/** Helper class for locales.
 */
public class LocaleHelper {
	
	private final static ThreadLocal<Locale> threadLocal = new ThreadLocal<Locale>();
	
	/**
	 * On pooled threads call removeForThread when the work is done, or the next task on that
	 * thread sees this locale.
	 */
	public static void setForThread(Locale locale) {
		threadLocal.set(locale);
	}
	
	public static void removeForThread() {
		threadLocal.remove();
	}
	
	/** If there's a locale set for the current thread, then this locale
	 * is returned, else the default locale is used 
	 * 
	 * @return
	 */
	public static Locale get() {
		Locale locale = getForThread();
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	static Locale getForThread() {
		return threadLocal.get();
	}
	
	/** Returns the locale with the given language code or the default locale,
	 * if the language code is null.
	 * 
	 * @param language
	 * @return
	 */
	public static Locale getLocaleByLangauge(String language) {
		Locale locale = Locale.getDefault();
		if (language != null) {
			// Only the language is set; country and variant stay empty.
			locale = new Locale(language);
		}
		return locale;
	}
	
}
