package com.gallabex.util;

import java.util.StringTokenizer;

public class AutoCorrectionHelper
{
	/**
	 * Words whose case is fixed. Labels are matched ignoring case; two-word labels are matched
	 * against adjacent token pairs.
	 */
	private enum ReservedWord
	{
		D("d'"),
		DA("da"),
		DE("de"),
		DE_LA("de la"),
		DI("di"),
		L("L'"),
		LA("La"),
		LE("Le"),
		OH("O'H"),
		VAN("van"),
		VON("von"),
		VON_DER("von der"),
		AUF_DER("auf der"),
		DER("der"),
		DES("des"),
		UND("und"),
		GMBH("GmbH"),
		AG("AG"),
		KG("KG"),
		GGMBH("gGmbH"),
		EV("eV"),
		MBH("mbH"),
		OHG("OHG"),
		GALLABEX("GallaBex");

		private String label;

		private ReservedWord(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		@Override
		public String toString()
		{
			return label;
		}

		/**
		 * Returns null when nothing matches; text must not be null.
		 */
		public static ReservedWord getWordMatching(String text)
		{
			for (ReservedWord reservedWord : ReservedWord.values())
			{
				if (text.equalsIgnoreCase(reservedWord.label))
				{
					return reservedWord;
				}
			}
			return null;
		}
	}

	/**
	 * This methods corrects the given text. The modifications stated here are
	 * <ul>
	 * <li>The first character of every token upper case.</li>
	 * <li>German prepositions like 'von, 'de' etc. are lower case.</li>
	 * <li>GmbH, AG etc. are written with prescribed case.</li>
	 * <li>In tokens "Mac" and "Mc" take special care about the case
	 * correctness.</li>
	 * </ul>
	 * 
	 * @param text
	 * @return the similar text which is guaranteed to be not longer than the
	 *         given one.
	 */
	public static String correct(String text)
	{
		// Null gives "". StringTokenizer skips empty tokens, so runs of spaces collapse to one and
		// the result is never longer than the input. Example: "hans VON der meyer gmbh" gives
		// "Hans von der Meyer GmbH".
		StringBuilder sb = new StringBuilder();
		if (text != null)
		{
			text = text.trim();
			StringTokenizer st = new StringTokenizer(text, " ");
			if (st.hasMoreTokens())
			{
				String currentToken = st.nextToken();
				while (st.hasMoreTokens())
				{
					String nextToken = st.nextToken();
					String wordCombi = currentToken + " " + nextToken;
					// The two-token combination is tried before the single token, so "von der"
					// keeps its fixed case as a pair.
					ReservedWord reservedWord = ReservedWord.getWordMatching(wordCombi);
					if (reservedWord != null)
					{
						sb.append(reservedWord.getLabel());
						// the reserved word combination ends the text
						if (!st.hasMoreTokens())
						{
							// null makes the final appendToken call append nothing.
							currentToken = null;
							break;
						}
						// Both tokens of the combination are consumed, so the next unread token
						// becomes current.
						currentToken = st.nextToken();
					}
					else
					{
						appendToken(sb, currentToken);
						currentToken = nextToken;
					}
					sb.append(' ');
				}
				appendToken(sb, currentToken);
			}
		}
		return sb.toString();
	}

	/**
	 * Order matters: hyphenated tokens are capitalised part by part and never checked against
	 * reserved words. Any token starting with "mac" or "mc", ignoring case, is split there, e.g.
	 * "macdonald" gives "MacDonald".
	 */
	private static void appendToken(StringBuilder sb, String token)
	{
		if (token != null)
		{
			boolean success = appendTokenByFindingHyphen(sb, token);
			if (!success)
			{
				success = appendTokenByFindingMacMc(sb, token);
			}
			if (!success)
			{
				ReservedWord reservedWord = ReservedWord.getWordMatching(token);
				if (reservedWord != null)
				{
					sb.append(reservedWord.getLabel());
				}
				else
				{
					appendSimpleToken(sb, token);
				}
			}
		}
	}

	private static boolean appendTokenByFindingHyphen(StringBuilder sb, String token)
	{
		// Empty parts are dropped, so "a--b" becomes "A-B".
		StringTokenizer st = new StringTokenizer(token, "-");
		if (st.countTokens() > 1)
		{
			while (st.hasMoreTokens())
			{
				String currentToken = st.nextToken();
				appendSimpleToken(sb, currentToken);
				sb.append('-');
			}
			// Removes the hyphen appended after the last part.
			sb.deleteCharAt(sb.toString().length() - 1);
			return true;
		}
		else
		{
			return false;
		}
	}

	private static boolean appendTokenByFindingMacMc(StringBuilder sb, String token)
	{
		if (token.toLowerCase().startsWith("mac"))
		{
			sb.append("Mac");
			appendSimpleToken(sb, token.substring(3));
			return true;
		}
		else if (token.toLowerCase().startsWith("mc"))
		{
			sb.append("Mc");
			appendSimpleToken(sb, token.substring(2));
			return true;
		}
		else
		{
			return false;
		}
	}

	private static void appendSimpleToken(StringBuilder sb, String token)
	{
		// nothing left to append, e.g. the token was just "Mac"
		if (token.isEmpty())
		{
			return;
		}
		String head = token.substring(0, 1);
		String result = head.toUpperCase();
		String tail = null;
		if (token.length() > 1)
		{
			tail = token.substring(1, token.length());
			tail = tail.toLowerCase();
			result = result + tail;
		}
		sb.append(result);
	}
}
