/*
 * Message keys for this package, each looked up in the model-message resource bundle through
 * I18NStringHelper with the constant's name as the bundle key. Each lookup passes this enum's
 * class loader. toString returns the looked-up message text, not the constant name.
 */
package com.gallabex.util.model;

import com.gallabex.i18n.I18NString;
import com.gallabex.i18n.I18NStringHelper;

import java.util.Locale;

public enum ModelMessage implements I18NString {

    EntityNotFoundException_Message;


    public static final String BUNDLE_NAME = "com.gallabex.util.model.model-message";

    private String getKey() {
        return name();
    }

    @Override
    public String getString() {
        return I18NStringHelper.getString(BUNDLE_NAME, this.getKey(), this.getClass().getClassLoader());
    }

    @Override
    public String getString(Locale locale) {
        return I18NStringHelper.getString(BUNDLE_NAME, this.getKey(), locale, this.getClass().getClassLoader());
    }

    @Override
    public String getString(String language) {
        // The argument is used only as a language code, with no country or variant.
        return I18NStringHelper.getString(BUNDLE_NAME, this.getKey(), new Locale(language), this.getClass().getClassLoader());
    }

    @Override
    public String toString() {
        return getString();
    }


}
