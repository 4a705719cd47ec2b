package com.gallabex.util;

/**
 * Renders a long as a string: radix digits, reversed, then an autokey Vigenere over getAlphabet().
 */
public abstract class AbstractVigenere
{
	/**
	 * Key for the first character; after that each output character is the key for the next one.
	 */
	private final char SHIFT = 'a';

	/**
	 * an 64 bit long value
	 */
	protected long value;


	public AbstractVigenere()
	{
	}


	public AbstractVigenere(long value)
	{
		this.value = value;
	}


	/**
	 * the alphabet to used for the vigenere chiffrierung
	 *
	 * @return
	 */
	protected abstract String getAlphabet();


	/**
	 * the radix for to transform the value into a character string. The length
	 * of the radix must be the same than getAlphabet().length().
	 *
	 * @return
	 */
	protected abstract Radix getRadix();


	/**
	 * Returns -1 for a character that is not in the alphabet.
	 */
	private int char2int(char c)
	{
		return getAlphabet().indexOf(c);
	}


	/**
	 * Sums reach up to 2*(L-1) and are reduced modulo L; differences reach down to -(L-1) and get
	 * L added once. Example with L=10: 3-7=-4 gives index 6.
	 */
	private char int2char(int value)
	{
		if (value < 0)
			value += getAlphabet().length();

		return getAlphabet().charAt(value % getAlphabet().length());
	}


	/**
	 * verschluessel zeichen und Verschiebung
	 *
	 * @param c
	 * @param shift
	 * @return
	 */
	private char encode(char c, char shift)
	{
		return int2char(char2int(c) + char2int(shift));
	}


	/**
	 * Autokey on the cipher text: the character just produced is the shift for the next one.
	 */
	protected String encode(String text)
	{
		StringBuffer result = new StringBuffer(text.length());

		char shift = SHIFT;
		for (int index = 0; index < text.length(); index++)
		{
			shift = encode(text.charAt(index), shift);
			result.append(shift);
		}
		return result.toString();
	}


	/**
	 * entschluesssel zeichen und verschiebung
	 *
	 * @param c
	 * @param shift
	 * @return
	 */
	private char decode(char c, char shift)
	{
		return int2char(char2int(c) - char2int(shift));
	}


	protected String decode(String text)
	{
		StringBuffer result = new StringBuffer();
		char shift = SHIFT;
		for (int index = 0; index < text.length(); index++)
		{
			result.append(decode(text.charAt(index), shift));
			// Mirrors encode: the shift is the previous cipher character, not the decoded one.
			shift = text.charAt(index);
		}
		return result.toString();
	}


	/**
	 * method to give the number back in the numeric value
	 * 
	 * @return
	 */
	public long toLong()
	{
		return value;
	}


	/**
	 * method to give the number formatted by the specific format
	 * 
	 * @param value
	 * @return
	 */
	protected String buildVigenereString(long value)
	{
		// in case the value is negative, we convert it to a positive value
		value = Math.abs(value);

		// we have to convert the long value into the used radix and add some extra positions which are
		// used to improve the randomness of the vigenere string
		String radix = this.getRadix().decToRadix(value, 5);

		// we have to reverse the radix number to improve the randomizing in the vigenere encryption.
		radix = StringHelper.reverse(radix);

		// use the vigenere encryption to transform the radix number in a string
		String encode = encode(radix);

		// Math.abs above drops the sign, so -5 and 5 give the same string.
		return encode;
	}


	/**
	 * method to give the number based on the specific format
	 * 
	 * @param vigenereString
	 * @return
	 */
	protected long buildLong(String vigenereString)
	{
		// -1 is returned for null or empty input.
		long longValue = -1;

		if (!StringHelper.isEmpty(vigenereString))
		{
			// switch the specVigenereString to the decrypted radix number
			String decode = decode(vigenereString);

			// we have to reverse the radix number again to have the real radix number
			String reverse = StringHelper.reverse(decode);

			// convert the radix number to a decimal long value
			longValue = getRadix().radixToDec(reverse);
		}

		return longValue;
	}


	/**
	 * method to give the number formatted by the specific format
	 * 
	 * @return
	 */
	@Override
	public String toString()
	{
		// convert the long value to vigenere string
		return this.buildVigenereString(value);
	}


	/**
	 * Equal to another AbstractVigenere, a Long or an Integer with the same numeric value, or a
	 * String that decodes to it.
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		// Comparing two objects
		if (o instanceof AbstractVigenere) // if both objects are the same class type
		{
			// Type cast the second object to the same class
			AbstractVigenere other = (AbstractVigenere) o;
			// Now compare the fields
			result = (this.value == other.value);
		}
		else if (o instanceof Long)
		{
			Long other = (Long) o;
			result = (this.value == other.longValue());
		}
		else if (o instanceof Integer)
		{
			Integer other = (Integer) o;
			result = (this.value == other.intValue());
		}
		else if (o instanceof String)
		{
			String other = (String) o;
			result = (this.value == buildLong(other));
		}
		return result;
	}


	/**
	 * Derived from the value, as equals compares it.
	 */
	@Override
	public int hashCode()
	{
		return Long.hashCode(value);
	}
}
