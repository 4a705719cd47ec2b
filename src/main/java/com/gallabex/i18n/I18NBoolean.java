/*
 * Wraps a nullable Boolean as an I18NString that renders localized yes, no or nothing. getInstance
 * maps true, false and null onto three shared constants. Each getString call picks UtilLabel.Yes,
 * UtilLabel.No or the empty string and delegates the language lookup to it.
 */
package com.gallabex.i18n;

import com.gallabex.util.UtilLabel;

import java.io.Serializable;
import java.util.Locale;

public class I18NBoolean implements Serializable, I18NString{

	private static final long serialVersionUID = 1L;

	public static final I18NBoolean TRUE;
	public static final I18NBoolean FALSE;
	public static final I18NBoolean UNDEFINED;

	static{
		TRUE = new I18NBoolean(Boolean.TRUE);
        FALSE = new I18NBoolean(Boolean.FALSE);
        UNDEFINED = new I18NBoolean(null);
	}
	
	
	public static I18NBoolean getInstance(Boolean value){
		// A null argument maps to UNDEFINED, so callers never get a null result.
		if(value == null){
			return UNDEFINED;
		}
		I18NBoolean result;
		if(value){
			result = TRUE;
		} else {
			result = FALSE;
		}
		return result;
	}

	
    private Boolean value;

    
	private I18NBoolean(Boolean booleanValue){
		this.value = booleanValue;
	}
	
	private I18NString getI18NString(){
		I18NString result;
		// A null value renders as empty text in every language, while toBoolean still returns
		// null.
		if(value == null){
			result = EmptyI18NString.INSTANCE;
		} else if(value){
			result = UtilLabel.Yes;
		} else {
			result = UtilLabel.No;
		}
		return result;
	}

	@Override
	public String getString(Locale locale) {
		return getI18NString().getString(locale);
	}

	@Override
	public String getString(String language) {
		return getI18NString().getString(language);
	}

	@Override
	public String getString() {
		return getI18NString().getString();
	}


	public Boolean toBoolean() {
		return value;
	}	
}
