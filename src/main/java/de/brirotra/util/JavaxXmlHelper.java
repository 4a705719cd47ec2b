/*
 * Converts objects to and from XML through the older javax.xml.bind API. toXML marshals with a
 * JAXBContext for the object's runtime class and strips the header through
 * XmlHelper.removeXmlHeader. The two createFromXML methods unmarshal into the given class and
 * share one static handler that aborts on date conversion errors. XmlHelper sends calls here
 * whenever the class lacks the jakarta @XmlRootElement annotation.
 */
package de.brirotra.util;

import com.gallabex.util.exception.ErrorMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.format.DateTimeParseException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.transform.stream.StreamSource;

public class JavaxXmlHelper {


	/**
	 * Convert object to xml string (unformatted = without indentation), but without xml header.
	 */
	public static String toXML(Object obj) {
		return toXML(obj, false);
	}


	/**
	 * Convert object to xml string,
	 * but without xml header.
	 */
	public static String toXML(Object obj, boolean pretty) {
		try {
			// A null obj throws NullPointerException here; a fresh context is created per call,
			// and JAXBException becomes an unchecked RuntimeException below.
			JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, pretty);


			// output to string (without xml header)
			Writer writer = new StringWriter();
			jaxbMarshaller.marshal(obj, writer);
			String xmlStr = writer.toString();

			// The header is removed only when it equals XmlHelper.XML_HEADER, together with one
			// newline after it.
			xmlStr = XmlHelper.removeXmlHeader(xmlStr);

			return xmlStr;


		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * A false result makes JAXB stop and the unmarshal call throw; true lets reading continue past
	 * the bad value.
	 */
	private static final ValidationEventHandler VALIDATION_EVENT_HANDLER =
	new ValidationEventHandler() {
		@Override
		public boolean handleEvent(ValidationEvent event) {
			// stop unmarshalling if a date value could not be parsed
			Throwable linkedException = event.getLinkedException();
			// Matching by simple class name accepts an AccessorException from any package.
			if (linkedException != null && linkedException.getClass().getSimpleName().equals("AccessorException")) {
				Throwable cause = linkedException.getCause();
				if (cause instanceof DateTimeParseException || cause instanceof ParseException || cause instanceof DateTimeException) {

					return false;
				}
			}

			// default action: continue unmarshalling
			return true;
		}
	};


	public static <T> T createFromXML(String source, Class<T> clazz)  throws ErrorMessageException {
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

			unmarshaller.setEventHandler(VALIDATION_EVENT_HANDLER);

			StringReader stringReader = new StringReader(source);
			StreamSource streamSource = new StreamSource(stringReader);
			// Binding to a declared type ignores the root element's name, so clazz needs no
			// @XmlRootElement.
			JAXBElement<T> jaxbElement = unmarshaller.unmarshal(streamSource, clazz);
			T value = jaxbElement.getValue();
			return value;

		} catch (Exception e) {
			// Catching Exception also turns a null source's NullPointerException and unchecked
			// JAXB errors into ErrorMessageException.
			throw new ErrorMessageException(e);
		}
	}


	public static <T> T createFromXML(InputStream inputStream, Class<T> clazz) throws ErrorMessageException {
		T obj = null;
		// A null stream returns null and raises nothing.
		if (inputStream != null) {
			try {
				JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

				unmarshaller.setEventHandler(VALIDATION_EVENT_HANDLER);

				StreamSource streamSource = new StreamSource(inputStream);
				JAXBElement<T> jaxbElement = unmarshaller.unmarshal(streamSource, clazz);
				T value = jaxbElement.getValue();
				return value;
			}
			catch (JAXBException e) {
				// Only JAXBException is wrapped; unchecked exceptions escape as they are.
				throw new ErrorMessageException(e);
			}
			finally {
				// The stream is closed on success and failure alike, so callers must not reuse it;
				// close errors are ignored.
				try {
					inputStream.close();
				}
				catch (IOException e) {
					// ignore
				}
			}
		}
		return obj;
	}

}
