package com.gallabex.i18n;

import java.util.Locale;

/**
 * This is the super-class of exceptions that internationalize error messages.
 * Derived classes can utilize this class with just one line of code providing
 * the error message pattern.
 * 
 * An error code may be passed as parameter together with an English default
 * message. The error code should preferably be language-independent so that it
 * gives clients the ability to look up some language-specific message in
 * translation tables. By default it is just used as a non-internationalized
 * error message.
 */
public abstract class I18NMessageException extends Exception {

	private static final long serialVersionUID = 2L;

	/**
	 * Returns an error code based on the message: For enums it returns the
	 * name of the enum value, otherwise the result of
	 * {@link I18NString#getString()}.
	 */
	public static String getErrorCode(I18NString message) {
		// An enum message yields its constant name, which is the same in every language. Any other
		// message yields its text in the default locale. A null message throws
		// NullPointerException.
		String errorCode = null;
		if (message instanceof Enum) {
			Enum e = (Enum) message;
			errorCode = e.name();
		} else {
			errorCode = message.getString();
		}

		return errorCode;
	}

	/**
	 * Field that can be used as error code. Applications should not depend on
	 * this being set.
	 */
	protected String errorCode = null;

	/**
	 * User message to be displayed in client language. Note that this is not
	 * the same as the message passed to the super constructor, which is a
	 * technical message.
	 */
	protected I18NString i18nMessage = null;

	/**
	 * Constructor for the class which uses an error code, a (possibly null)
	 * internationalized message and a cause. The error code is used for the
	 * superclass message which is just a technical message that is not
	 * displayed interactively in user dialogs.
	 * 
	 * @param errorCode
	 *            if null, "Unspecified error." is used as message
	 * @param message
	 *            if null, then the errorCode is used instead
	 * @param cause
	 *            the cause of this exception
	 */
	public I18NMessageException(final String errorCode, final I18NString message, final Throwable cause) {
		// The error code, possibly null, becomes the technical Throwable message. After this
		// constructor, i18nMessage is never null.
		super(errorCode, cause);
		this.errorCode = errorCode;
		if (message != null) {
			this.i18nMessage = message;
		} else {

			// The fallback pattern holds a plain string, so it reads the same in every language.
			I18NPattern i18nPattern = new I18NPattern();
			if (errorCode == null) {
				i18nPattern.add("Unspecified error.");
			} else {
				i18nPattern.add(errorCode);
			}
			i18nMessage = i18nPattern;
		}
	}

	/**
	 * Constructor for the class which uses an error code and a (possibly null)
	 * internationalized message. The error code will be used for the superclass
	 * message which is just a technical message that is not displayed
	 * interactively in user dialogs.
	 * 
	 * @param errorCode
	 *            if null, "Unspecified error." is used as message
	 * @param message
	 *            if null, then the errorCode is used instead
	 */
	public I18NMessageException(final String errorCode,
			final I18NString message) {
		this(errorCode, message, null);
	}

	/**
	 * Creates this exception from an I18NString only. The error code is
	 * derived from the message, for example the name of enum values.
	 * 
	 * @param message
	 *            the internationalized message
	 */
	public I18NMessageException(final I18NString message) {
		// The error code is computed before the delegating call, so a null message fails here.
		this(getErrorCode(message), message);
	}

	/**
	 * Some very simple exceptions can be created out of an error code without
	 * having to bother about a client message.
	 * 
	 * @param errorCode
	 *            the error code, also used as message
	 */
	protected I18NMessageException(final String errorCode) {
		this(errorCode, null, null);
	}

	/**
	 * Creates this exception from an error code and a plain message.
	 * 
	 * @param errorCode
	 *            some value that makes sense in formal communication using
	 *            English - not suitable for error dialogs, just EDI, protocols
	 *            or web services to internal client software. This value is
	 *            used as the message of the superclass.
	 * @param msg
	 *            localized in the client language, can also be null, so that
	 *            the error code is used instead.
	 */
	public I18NMessageException(final String errorCode, final String msg) {
		// A plain msg is wrapped as it is, not translated. A null msg falls back to the error
		// code.
		this(errorCode, (msg != null) ? new I18NPattern(msg)
				: null, null);
	}

	/**
	 * Get the localized client message
	 * 
	 * @param language
	 *            the language of the message
	 * @return the localized message
	 */
	public String getMessage(final String language) {
		String message = null;
		try {
			// Any failure while rendering falls back to the technical message, that is the error
			// code, which may be null.
			message = i18nMessage.getString(language);
		} catch (final Exception e) {
			// invalid language
			message = super.getMessage();
		}
		return message;
	}

	public String getMessage(Locale locale) {
		// A null locale means the JVM default.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return this.getMessage(locale.getLanguage());
	}

	/**
	 * Get the message in the language of the default locale.
	 */
	@Override
	public String getMessage() {
		String message = null;
		try {
			// Because getMessage() is overridden, Throwable.toString and getLocalizedMessage, and
			// with them stack traces, show this text in the default locale.
			message = this.i18nMessage.getString(Locale.getDefault().getLanguage());
		} catch (final Exception e) {
			// invalid language
			message = super.getMessage();
		}
		return message;
	}

	/**
	 * Retrieves the internationalized message object
	 * 
	 * @return the internationalized message
	 */
	public I18NString getI18NMessage() {
		return i18nMessage;
	}
	
	public String getErrorCode(){
		return errorCode;
	}
	

}
