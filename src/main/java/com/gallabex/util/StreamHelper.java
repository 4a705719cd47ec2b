package com.gallabex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * This class provides some convenience methods on Input/OutputStreams.
 */
public class StreamHelper {


	/**
	 * A null stream is allowed, and any exception from close() is swallowed.
	 */
	public static void closeQuietly(final InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (final Exception ex) {
			// ignore this exception
		}
	}

	public static void closeQuietly(final OutputStream outputStream) {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (final Exception ex) {
			// ignore this exception
		}
	}


	/**
	 * The file stream is closed even when reading fails.
	 */
	public static byte[] getByteArray(final File file) throws IOException {

		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] byteArray = getByteArray(fis);
			return byteArray;
		} finally {
			fis.close();
		}
	}


	/**
	 * A null stream returns null. The stream itself is left open.
	 */
	public static byte[] getByteArray(final InputStream inputStream) throws IOException {

		byte[] result = null;
		if (inputStream != null) {
			// available() is only a hint for the initial buffer capacity, with 0 falling back to
			// 1024. Reading always continues until end of stream.
			int size = inputStream.available();

			if (size == 0) {
				size = 1024;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
			byte[] buffer = new byte[1024];
			int read = 0;

			do {
				read = inputStream.read(buffer);

				if (read > 0) {
					bos.write(buffer, 0, read);
				}
			} while (read > 0);

			bos.flush();
			result = bos.toByteArray();
			bos.close();
		}

		return result;
	}


	public static String getString(final InputStream inputStream) throws IOException {

		String result = null;

		if (inputStream != null) {

			// Uses the platform default charset. The overload with charsetName decodes with a
			// fixed encoding.
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			result = getString(inputStreamReader);
		}

		return result;
	}

	public static String getString(final InputStream inputStream, final String charsetName) throws IOException {

		String result = null;

		if (inputStream != null) {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charsetName);
			result = getString(inputStreamReader);
		}
		
		return result;
	}
	
	/**
	 * A null reader gives "", unlike the InputStream overloads, which give null. The reader is not
	 * closed.
	 */
	public static String getString(final Reader reader) throws IOException {
		
		StringBuilder buffer = new StringBuilder();
		
		if (reader != null) {
			int bytesRead = 0;
			char[] text = new char[1024];
			while ((bytesRead = reader.read(text)) > 0) {
				buffer.append(text, 0, bytesRead);
			}
		}
		
		return buffer.toString();
	}


	/**
	 * Copiert InputStream in OutputStream. Kein close!<br>
	 * 
	 * Read all content of inputStream and write output in outputStream.
	 * 
	 * @param inputStream who's content will be read
	 * @param outputStream where output will be written to
	 * @throws IOException
	 */
	public static void copy(final InputStream inputStream, final OutputStream outputStream)
		throws IOException {

		copy(inputStream, outputStream, 1024);
	}
	
	
	/**
	 * Copiert InputStream in OutputStream. Kein close!<br>
	 * 
	 * Read all content of inputStream and write output in outputStream.
	 * 
	 * @param inputStream who's content will be read
	 * @param outputStream where output will be written to
	 * @param bufSize the buffer size used to read the inputStream
	 * @throws IOException
	 */
	public static void copy(final InputStream inputStream, final OutputStream outputStream, final int bufSize)
		throws IOException {

		// If either stream is null, nothing is copied. Neither stream is closed.
		if ((inputStream != null) && (outputStream != null)) {

			// With bufSize 0, read returns 0 at once and nothing is copied.
			byte[] buffer = new byte[bufSize];
			int read = 0;

			do {
				read = inputStream.read(buffer);
				if (read > 0) {
					outputStream.write(buffer, 0, read);
				}
				// Flushes after every chunk, including after the final end-of-stream read.
				outputStream.flush();
			} while (read > 0);
		}
	}
}
