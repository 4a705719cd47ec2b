/*
 * Serializes objects to JSON and back with two shared Jackson mappers set up once in the static
 * block. objectMapper reads JAXB annotations, indents output, wraps each value in a root object
 * and expects that wrapper when reading; objectMapperWithoutRootElement is a copy with wrapping
 * turned off both ways. Every public method except formatJSONStr picks one of the two mappers and
 * rethrows IO and processing errors as RuntimeException. formatJSONStr re-indents an existing JSON
 * string character by character without parsing it.
 */
package de.brirotra.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class JsonHelper {

	private static ObjectMapper objectMapper = new ObjectMapper();
	private static ObjectMapper objectMapperWithoutRootElement;
	static {
		// The JAXB module lets JAXB annotations steer property and root names, so the same classes
		// can serve XML and JSON.
		objectMapper.registerModule(new JaxbAnnotationModule());

		// Values that implement Closeable are not closed after being written.
		objectMapper.configure(SerializationFeature.CLOSE_CLOSEABLE, false);
		objectMapper.configure(SerializationFeature.FLUSH_AFTER_WRITE_VALUE, true);
		objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		// With wrapping on, a value is written as a single-property object keyed by its root name,
		// e.g. {"order":{...}} instead of {...}.
		objectMapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);

		// Unknown properties are ignored instead of failing; unwrapping makes reads expect the
		// same outer object that writes produce.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);


		// The copy is taken only after all shared settings are applied, so it inherits the module
		// and every feature and differs just in the two root flags; configuring it leaves
		// objectMapper unchanged.
		objectMapperWithoutRootElement = objectMapper.copy();

		objectMapperWithoutRootElement.configure(SerializationFeature.WRAP_ROOT_VALUE, false);
		objectMapperWithoutRootElement.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, false);
	}



	public static String toJSON(Object obj) {
		String json = null;
		try {
			json = objectMapper.writeValueAsString(obj);
		}
		catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
		return json;
	}



	public static String toJSONWithoutRootElement(Object obj) {
		String json = null;
		try {
			json = objectMapperWithoutRootElement.writeValueAsString(obj);
		}
		catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
		return json;
	}



	/**
	 * The stream receives wrapped, indented JSON and is flushed after the value.
	 */
	public static void toJSON(OutputStream outputStream, Object obj) {
		try {
			objectMapper.writeValue(outputStream, obj);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> T createFromJSON(String source, Class<T> clazz) {
		try {
			// Input lacking the root wrapper, or carrying a different root name, fails and
			// surfaces as RuntimeException.
			T obj = objectMapper.readValue(source, clazz);
			return obj;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> T createFromJSON(InputStream inputStream, Class<T> clazz) {
		try {
			T obj = objectMapper.readValue(inputStream, clazz);
			return obj;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> T createFromJSONWithoutRootElement(String source, Class<T> clazz) {
		try {
			T obj = objectMapperWithoutRootElement.readValue(source, clazz);
			return obj;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> T createFromJSONWithoutRootElement(InputStream inputStream, Class<T> clazz) {
		try {
			T obj = objectMapperWithoutRootElement.readValue(inputStream, clazz);
			return obj;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> List<T> createListFromJSON(String source, Class<T> clazz) {
		try {
			// Building a List<T> type makes Jackson create T elements; a raw List.class would
			// yield maps instead.
			CollectionType typedListType = objectMapper.getTypeFactory().constructCollectionType(List.class, clazz);
			List<T> list = objectMapper.readValue(source, typedListType);
			return list;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> List<T> createListFromJSON(InputStream inputStream, Class<T> clazz) {
		try {
			CollectionType typedListType = objectMapper.getTypeFactory().constructCollectionType(List.class, clazz);
			List<T> list = objectMapper.readValue(inputStream, typedListType);
			return list;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> List<T> createListFromJSONWithoutRootElement(String source, Class<T> clazz) {
		try {
			// This mapper does not unwrap, so it reads a bare array such as [{...},{...}].
			CollectionType typedListType = objectMapperWithoutRootElement.getTypeFactory().constructCollectionType(List.class, clazz);
			List<T> list = objectMapperWithoutRootElement.readValue(source, typedListType);
			return list;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	public static <T> List<T> createListFromJSONWithoutRootElement(InputStream inputStream, Class<T> clazz) {
		try {
			CollectionType typedListType = objectMapperWithoutRootElement.getTypeFactory().constructCollectionType(List.class, clazz);
			List<T> list = objectMapperWithoutRootElement.readValue(inputStream, typedListType);
			return list;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	/**
	 * Formats the JSON-string.
	 *
	 * @param json
	 *            JSON-String to format.
	 * @param indentWidth
	 *            number of spaces added per nesting level
	 * @return the formatted JSON-String
	 */
	public static String formatJSONStr(String json, int indentWidth) {
		// Only the in-string state is tracked, so the input must be well-formed; a null json
		// throws NullPointerException and an empty one gives an empty result.
		char[] in = json.toCharArray();
		int indent = 0;
		StringBuilder sb = new StringBuilder(json.length() + json.length());

		boolean beginQuotes = false;
		for (int i = 0; i < in.length; i++) {
			char ch = in[i];
			switch (ch) {
				case '"':
					sb.append(ch);
					// Each unescaped quote flips the in-string state; escaped quotes never reach
					// here because the backslash case copies them.
					beginQuotes = !beginQuotes;
					break;

				case '{':
				case '[':
					// With indentWidth 2, {"a":[1,2]} becomes { then "a": [ at depth 2, then 1,
					// and 2 at depth 4, then ] at depth 2 and } at column 0, each on its own line.
					if (!beginQuotes) {
						sb.append(ch);
						sb.append("\n");
						indent += indentWidth;
						// The guard skips padding at depth zero, since "%0s" has no valid width; a
						// negative depth from extra closers also pads nothing.
						if (indent > 0) {
							sb.append(String.format("%" + indent + "s", ""));
						}
					}
					else {
						sb.append(ch);
					}
					break;

				case '}':
				case ']':
					// Closers move to a new line padded at the outer depth before the bracket
					// itself is written.
					if (!beginQuotes) {
						sb.append("\n");
						indent -= indentWidth;
						if (indent > 0) {
							sb.append(String.format("%" + indent + "s", ""));
						}
					}
					sb.append(ch);
					break;

				case ',':
					if (!beginQuotes) {
						sb.append(ch);
						sb.append("\n");
						if (indent > 0) {
							sb.append(String.format("%" + indent + "s", ""));
						}
					}
					else {
						sb.append(ch);
					}
					break;

				case ':':
					if (!beginQuotes) {
						sb.append(ch);
						sb.append(' ');
					}
					else {
						sb.append(ch);
					}
					break;

				case '\\':
					// copy escaped character unchanged
					sb.append(ch);
					// The backslash and the character after it are copied together, so an escaped
					// quote or backslash never toggles the in-string state.
					sb.append(in[++i]);
					break;

				default:
					// Whitespace outside strings is dropped so any existing layout is replaced;
					// spaces inside strings stay.
					if (!beginQuotes && Character.isWhitespace(ch)) {
						// do not append
					}
					else {
						sb.append(ch);
					}
			}
		}
		return sb.toString();
	}


}
