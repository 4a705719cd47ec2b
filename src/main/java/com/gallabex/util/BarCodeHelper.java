package com.gallabex.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class BarCodeHelper
{
	/**
	 * Keys are the remainder values 0 and 95 to 102 ('_' is 95 up to 'f' is 102). Together with 1
	 * to 94 this covers every remainder of mod 103.
	 */
	final static HashMap<Character, Character> value2WillMap = new HashMap<>();
	static
	{
		value2WillMap.put(new Character((char) 0), new Character((char) 223));
		value2WillMap.put(new Character('_'), new Character((char) 180)); // a '
		value2WillMap.put(new Character('`'), new Character((char) 228)); // a "
		value2WillMap.put(new Character('a'), new Character((char) 246)); // o "
		value2WillMap.put(new Character('b'), new Character((char) 252)); // u "
		value2WillMap.put(new Character('c'), new Character((char) 196)); // A "
		value2WillMap.put(new Character('d'), new Character((char) 214)); // O "
		value2WillMap.put(new Character('e'), new Character((char) 220)); // U "
		value2WillMap.put(new Character('f'), new Character((char) 181)); // u
	};


	/**
	 * Code 128B check value = (104 + sum of (char - 32) * position) mod 103. Example: "A" gives
	 * 104 + 33*1 = 137, and 137 mod 103 = 34, written as char 66.
	 */
	public static String getBarcodeCode128BIDAutomation(String content)
	{
		// the start and stop chars are taken from the extended charset of the 'ID Automation' font
		final char STARTB = 204;
		final char STOP = 206;

		StringBuffer barCode = new StringBuffer();

		if (content != null && content.length() > 0)
		{
			barCode.append(STARTB).append(content);
			int sum = 104;
			int cval;

			for (int i = 0; i < content.length(); i++)
			{
				cval = (int) content.charAt(i) - 32;
				sum += (cval * (i + 1));
			}

			// this Code 128B sum calculation is for ID Automation Code 128 font!
			int remainder = sum % 103;
			char remainderChar = 0;
			// Remainder mapping: 1 to 94 add 32, 95 to 102 add 100, and 0 becomes 194. Every
			// branch ends with a trailing space.
			if (remainder > 0 && remainder < 95)
			{
				remainderChar = (char) (remainder + 32);
			}
			if (remainder > 94)
			{
				remainderChar = (char) (remainder + 100);
			}

			if (remainder == 0)
			{
				remainderChar = 194;
			}
			barCode.append(remainderChar).append(STOP).append(" ");
		}
		else
			barCode.append(" ");

		return barCode.toString();

	}


	/**
	 * This method creates an adaption of the Code 128 barcode rules for the
	 * 'Will' barcode font.
	 *
	 * @param content
	 * @return
	 */
	public static String getBarcodeCode128BWill(String content)
	{
		// Same checksum as the ID Automation variant, but remainders outside 1 to 94 are mapped
		// through value2WillMap and no trailing space is added.
		final char STARTB = 193;
		final char STOP = 200;

		StringBuffer barCode = new StringBuffer();
		if (content != null && content.length() > 0)
		{
			barCode.append(STARTB);
			barCode.append(content);
			int sum = 104;
			int cval;

			for (int i = 0; i < content.length(); i++)
			{
				cval = (int) content.charAt(i) - 32;
				sum += (cval * (i + 1));
			}

			int remainder = sum % 103;
			char remainderChar = 0;
			if (remainder > 0 && remainder < 95)
			{
				remainderChar = (char) (remainder + 32);
			}
			else
			{
				final Character valueCharacter = new Character((char) remainder);
				final Character remainderCharacter = value2WillMap.get(valueCharacter);
				// The map covers every value 0 to 102, so this is reached only if the map changes.
				if (remainderCharacter == null) { throw new IllegalStateException("Could not translate character "
						+ remainder + " to Will-Code!"); }
				remainderChar = remainderCharacter;
			}
			barCode.append(remainderChar).append(STOP);

		}
		else
		{
			barCode.append(" ");
		}

		return barCode.toString();
	}


	/**
	 * content must be an even number of decimal digits. An odd length makes charAt throw, and a
	 * non-digit makes parseInt throw.
	 */
	public static String getBarcodeCode128CIDAutomation(String content)
	{
		// the start and stop chars are taken from the extended charset of the 'ID Automation' font
		final char STARTC = 205;
		final char STOP = 206;

		final StringBuffer barCode = new StringBuffer();

		if (content != null && content.length() > 0)
		{
			barCode.append(STARTC);

			// create for each two digits one byte
			int i = 0;
			int bytesIdx = 0;
			// Each digit pair is one value 0 to 99, e.g. "1234" gives 12 and 34.
			final byte bytes[] = new byte[content.length() / 2];
			while (i < content.length())
			{
				char c = content.charAt(i);
				int n = Integer.parseInt(String.valueOf(c));
				n *= 10;
				i++;
				c = content.charAt(i);
				n += Integer.parseInt(String.valueOf(c));
				i++;
				bytes[bytesIdx++] = (byte) n;
			}
			// Code 128C starts at 105 and uses the pair values before the shift below. Example:
			// "1234" gives 105 + 12*1 + 34*2 = 185, and 185 mod 103 = 82.
			int sum = 105;
			for (i = 0; i < bytes.length; i++)
			{
				int cval = (int) bytes[i];
				sum += (cval * (i + 1));
			}
			for (int j = 0; j < bytes.length; j++)
			{
				// The same mapping as the check value below: 0 becomes 194, 1 to 94 add 32, 95 to 99 add 100.
				if (bytes[j] == 0)
					bytes[j] = (byte) 194;
				else if (bytes[j] > 94)
					bytes[j] += 100;
				else
					bytes[j] += 32;
			}
			// Each byte is one ISO-8859-1 character, e.g. byte -62 (194) gives 'Â'.
			barCode.append(new String(bytes, StandardCharsets.ISO_8859_1));

			// this Code 128C sum calculation is for ID Automation Code 128 font!
			int remainder = sum % 103;
			char remainderChar = 0;
			if (remainder > 0 && remainder < 95)
			{
				remainderChar = (char) (remainder + 32);
			}

			if (remainder > 94)
			{
				remainderChar = (char) (remainder + 100);
			}

			if (remainder == 0)
			{
				remainderChar = 194;
			}

			barCode.append(remainderChar).append(STOP).append(" ");
		}
		else
		{
			barCode.append(" ");
		}

		return barCode.toString();

	}

}
