package com.gallabex.util.exception;

import com.gallabex.i18n.I18NPattern;
import com.gallabex.util.StringHelper;
import com.gallabex.util.UtilLabel;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An exception to hold multiple Throwable objects.
 */
public class MultiException extends Exception
{

	private static final long serialVersionUID = 1L;

	/**
	 * Created lazily on the first add. Null means empty, so readers go through size() or check for
	 * null.
	 */
	private ArrayList<Throwable> throwableList;

	public MultiException()
	{
		super("Multiple exceptions");
	}

	/**
	 * @return true if this is empty, i.e. it does not hold any Throwable object
	 */
	public boolean isEmpty()
	{
		if (this.throwableList == null || this.throwableList.isEmpty())
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Adds the specified Throwable. This method also flattens MultiException by
	 * adding the individual Throwable objects of the specified MultiException to
	 * the end of this MultiException.
	 */
	public void add(Throwable throwable)
	{
		// A null argument throws NullPointerException. A nested MultiException is already flat, so
		// copying its elements keeps this list one level deep.
		Objects.requireNonNull(throwable);
		
		if (throwable instanceof MultiException)
		{
			MultiException me = (MultiException) throwable;
			if (me.throwableList != null)
			{
				for (Throwable t : me.throwableList)
				{
					addNonMultiException(t);
				}
			}
		} else
		{
			addNonMultiException(throwable);
		}
	}

	/**
	 * Adds all Throwable objects in the specified collection by adding them one by one using the add-method.
	 * If an element is itself a MultiException, then this gets flattened, i.e. all elements of it
	 * are added to this MultiException and not the MultiException object itself.
	 *
	 * @param throwables the Throwables to add
	 * @see MultiException#add(Throwable)
	 */
	public void addAll(Collection<Throwable> throwables)
	{
		// A null collection throws, and so does a null element, via add.
		Objects.requireNonNull(throwables);

		for (Throwable throwable : throwables)
		{
			add(throwable);
		}
	}

	/**
	 * Adds the specified Throwable. The specified Throwable should not be a MultiException.
	 *
	 * @param e the Throwable to be added
	 */
	private void addNonMultiException(Throwable e)
	{
		if (e != null)
		{
			if (this.throwableList == null)
			{
				this.throwableList = new ArrayList<>();
			}
			this.throwableList.add(e);
		}
	}

	/**
	 * @return the number of Throwable objects contained in this
	 */
	public int size()
	{
		int size = 0;
		if (this.throwableList != null)
		{
			size = this.throwableList.size();
		}
		return size;
	}

	public List<Throwable> getThrowables()
	{
		List<Throwable> result = null;
		if (this.throwableList != null)
		{
			// Returns the internal list, so caller changes affect this exception. The empty case
			// is immutable and rejects additions.
			result = this.throwableList;
		} else
		{
			result = Collections.emptyList();
		}
		return result;
	}

	/**
	 * @return the i-th element, or null if this does not exits
	 */
	public Throwable getThrowable(int i)
	{
		Throwable result = null;
		// An index out of range returns null instead of throwing.
		if (i >= 0 && i < size())
		{
			result = this.throwableList.get(i);
		}
		return result;
	}

	@Override
	public String toString()
	{
		if (size() > 0)
		{
			// Relies on ArrayList.toString, e.g. "MultiException[java.io.IOException: x]".
			return MultiException.class.getSimpleName() + this.throwableList;
		} else
		{
			return MultiException.class.getSimpleName() + "[]";
		}
	}

	@Override
	public void printStackTrace()
	{
		super.printStackTrace();
		// The contained throwables are not causes, so the superclass trace alone would not show
		// them.
		for (int i = 0; i < size(); ++i)
		{
			throwableList.get(i).printStackTrace();
		}
	}

	@Override
	public void printStackTrace(PrintStream out)
	{
		super.printStackTrace(out);
		for (int i = 0; i < size(); ++i)
		{
			throwableList.get(i).printStackTrace(out);
		}
	}

	@Override
	public void printStackTrace(PrintWriter out)
	{
		super.printStackTrace(out);
		for (int i = 0; i < size(); ++i)
		{
			throwableList.get(i).printStackTrace(out);
		}
	}

	@Override
	public String getMessage()
	{
		I18NPattern i18nPattern = new I18NPattern();

		// A single error passes its message through unchanged. Zero or several errors get the
		// label with a numbered list, e.g. "\n1. first\n2. second". An empty message falls back to
		// the class name.
		if (size() == 1)
		{
			return throwableList.get(0).getMessage();
		} else
		{
			i18nPattern.add(UtilLabel.MultiExceptionMessage);
			// Fills the <errorCount> placeholder, e.g. "2" for two errors.
			i18nPattern.putReplacement("<errorCount>", String.valueOf(size()));
			for (int i = 0; i < size(); i++)
			{
				i18nPattern.add("\n");
				i18nPattern.add(i + 1);
				i18nPattern.add(". ");
				Throwable throwable = throwableList.get(i);
				String message = throwable.getMessage();
				if (StringHelper.isEmpty(message))
				{
					message = throwable.getClass()
						.getName();
				}
				i18nPattern.add(message);
			}
		}

		return i18nPattern.getString();
	}
}
