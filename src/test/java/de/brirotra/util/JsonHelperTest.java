/*
 * Checks JsonHelper by turning a JAXB-annotated Book into JSON and reading it back, both with the
 * "book" root wrapper and without it, then checks how formatJSONStr lays out text.
 */
package de.brirotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;

/**
 * Objects to JSON and back, with and without the root element named by the JAXB
 * annotation, and formatJSONStr.
 */
class JsonHelperTest {

	@XmlRootElement(name = "book")
	public static class Book {
		public String title;
		public int pages;

		public Book() {
		}

		Book(String title, int pages) {
			this.title = title;
			this.pages = pages;
		}
	}

	@Test
	void roundTripWithAndWithoutRootElement() {
		String json = JsonHelper.toJSON(new Book("Faust", 12));
		// Whitespace is removed before comparing, so only content and field order count, not the
		// layout JsonHelper writes.
		assertEquals("{\"book\":{\"title\":\"Faust\",\"pages\":12}}", json.replaceAll("\\s", ""));
		assertEquals(12, JsonHelper.createFromJSON(json, Book.class).pages);

		String bare = JsonHelper.toJSONWithoutRootElement(new Book("Faust", 12));
		assertEquals("{\"title\":\"Faust\",\"pages\":12}", bare.replaceAll("\\s", ""));
		// The unknown field must be skipped without an error.
		assertEquals("Faust", JsonHelper.createFromJSONWithoutRootElement("{\"title\":\"Faust\",\"unknown\":1}", Book.class).title);

		// The second element has no title, yet its pages value of 3 is still read.
		List<Book> books = JsonHelper.createListFromJSONWithoutRootElement("[" + bare + ",{\"pages\":3}]", Book.class);
		assertEquals(3, books.get(1).pages);
		// Any RuntimeException subclass passes for truncated input.
		assertThrows(RuntimeException.class, () -> JsonHelper.createFromJSON("{\"title\":", Book.class));
	}

	@Test
	void formatJSONStrIndentsOutsideStrings() {
		// The comma and braces inside "x, {y}" stay as they are, while structural ones break lines
		// and indent two spaces per level.
		assertEquals("{\n  \"a\": [\n    1,\n    \"x, {y}\"\n  ]\n}", JsonHelper.formatJSONStr("{ \"a\":[1, \"x, {y}\"]}", 2));
	}

	@Test
	void formatJSONStrWithoutIndent() {
		// With indent 0, lines still break but get no leading spaces.
		assertEquals("{\n\"a\": [\n1,\n2\n]\n}", JsonHelper.formatJSONStr("{\"a\":[1,2]}", 0));
	}
}
