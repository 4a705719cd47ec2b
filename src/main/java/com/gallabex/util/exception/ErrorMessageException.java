/*
 * Exception carrying an error code and an internationalized message; its constructors map plain
 * strings, I18NString messages and wrapped throwables onto the I18NMessageException constructors.
 */
package com.gallabex.util.exception;

import com.gallabex.i18n.I18NMessageException;
import com.gallabex.i18n.I18NString;

public class ErrorMessageException extends I18NMessageException
{
	private static final long serialVersionUID = 1L;

	public ErrorMessageException(String message)
	{
		// The single text serves as both error code and message.
		super(message, message);
	}

	public ErrorMessageException(String errorCode, String message)
	{
		super(errorCode, message);
	}

	public ErrorMessageException(String errorCode, I18NString message)
	{
		super(errorCode, message);
	}

	public ErrorMessageException(I18NString message)
	{
		super(message);
	}

	public ErrorMessageException(I18NString message, Throwable t)
	{
		// The cause's message is passed as the error code, so t must not be null.
		super(t.getMessage(), message, t);
	}

	public ErrorMessageException(String errorCode, I18NString message, Throwable cause)
	{
		super(errorCode, message, cause);
	}

	public ErrorMessageException(ErrorMessageException e)
	{
		// Copies the error code and localized message of e and keeps e as the cause.
		this(e.getErrorCode(), e.getI18NMessage(), e);
	}

	public ErrorMessageException(I18NMessageException e)
	{
		this(e.getErrorCode(), e.getI18NMessage(), e);
	}

	public ErrorMessageException(String message, Throwable t)
	{
		super(message, null, t);
	}

	public ErrorMessageException(Throwable t)
	{
		super(t.getMessage(), null, t);

		// When the cause is itself an I18NMessageException, its error code and localized message
		// replace the values set by the super call.
		if (t instanceof I18NMessageException)
		{
			this.errorCode = ((I18NMessageException) t).getErrorCode();
			this.i18nMessage = ((I18NMessageException) t).getI18NMessage();
		}
	}
}
