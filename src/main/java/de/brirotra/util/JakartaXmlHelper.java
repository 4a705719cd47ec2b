/*
 * Converts objects to and from XML through the jakarta.xml.bind API. toXML marshals with a
 * JAXBContext built for the object's runtime class and then strips the header with
 * XmlHelper.removeXmlHeader. The two createFromXML methods unmarshal into a caller-given class and
 * share one static event handler that stops reading on date conversion errors. XmlHelper routes
 * calls here when the class carries the jakarta @XmlRootElement annotation.
 */
package de.brirotra.util;

import com.gallabex.util.exception.ErrorMessageException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.format.DateTimeParseException;

import javax.xml.transform.stream.StreamSource;

public class JakartaXmlHelper {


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
			// A null obj fails here with NullPointerException before any JAXB work; a new context
			// is built on every call, and JAXBException is rethrown unchecked below.
			JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, pretty);


			// output to string (without xml header)
			Writer writer = new StringWriter();
			jaxbMarshaller.marshal(obj, writer);
			String xmlStr = writer.toString();

			// Only a header equal to XmlHelper.XML_HEADER, plus one newline right after it, is
			// removed; any other prolog stays in the result.
			xmlStr = XmlHelper.removeXmlHeader(xmlStr);

			return xmlStr;


		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Returning false makes JAXB abort and the unmarshal call throw; returning true lets it carry
	 * on past the faulty value, so other errors do not stop the read.
	 */
	private static final ValidationEventHandler VALIDATION_EVENT_HANDLER =
		new ValidationEventHandler() {
			public boolean handleEvent(ValidationEvent event) {
				// stop unmarshalling if a date value could not be parsed
				Throwable linkedException = event.getLinkedException();
				// The linked exception is matched by simple class name only, so an
				// AccessorException from any package counts.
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
			// Unmarshalling against a declared type accepts any root element name and needs no
			// @XmlRootElement on clazz.
			JAXBElement<T> jaxbElement = unmarshaller.unmarshal(streamSource, clazz);
			T value = jaxbElement.getValue();
			return value;

		} catch (Exception e) {
			// Catching Exception also wraps the NullPointerException from a null source and
			// unchecked errors from JAXB.
			throw new ErrorMessageException(e);
		}
	}


	public static <T> T createFromXML(InputStream inputStream, Class<T> clazz) throws ErrorMessageException {
		T obj = null;
		// A null stream yields null without any error.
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
				// Only JAXBException is wrapped here; unchecked exceptions pass out unchanged.
				throw new ErrorMessageException(e);
			}
			finally {
				// The stream is closed in every outcome once the try is entered, so callers must
				// not reuse it; failures while closing are dropped.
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
