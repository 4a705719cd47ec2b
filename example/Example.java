/*
 * Fills a pattern's three placeholders with a two-language text, a euro amount and a date, then
 * prints the message once for each of the language codes "de" and "en".
 */
import com.gallabex.i18n.I18NPattern;
import com.gallabex.i18n.LanguageString;
import com.gallabex.time.I18NDate;
import com.gallabex.util.CurrencyAmount;

import java.math.BigDecimal;

/**
 * Example: one message in two languages, built from a LanguageString, a CurrencyAmount and an I18NDate.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		LanguageString item = new LanguageString("de=\"Haus\";en=\"house\"");
		I18NDate day = I18NDate.parse("5.3.2024");
		// putReplacement returns an I18NPattern, so the three calls chain and their result becomes
		// the message.
		I18NPattern message = new I18NPattern("${item}: ${sum} (${day})")
				.putReplacement("${item}", item)
				.putReplacement("${sum}", new CurrencyAmount(new BigDecimal("1234.5"), "EUR"))
				.putReplacement("${day}", day);
		for (String language : new String[] { "de", "en" }) {
			System.out.println(message.getString(language));
		}
	}
}
