package com.gallabex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A helper class for gzip compression
 */
public class GZipHelper
{

	/**
	 * Gets the compressed content of the given file as a byte array.
	 *
	 * @param file
	 *            the file to be read
	 * @return a byte array with the compressed contents
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws FileTooLargeException
	 */
	public static byte[] getCompressedContent(File file) throws IOException, FileNotFoundException,
			FileTooLargeException {

		// The whole file is held in memory and then compressed in memory.
		byte[] data = FileHelper.readFile(file);

		data = compressBytes(data);

		return data;
	}

	/**
	 * Decompresses the given byte array and stores the result in the given
	 * file.
	 *
	 * @param file
	 *            the file to be used to store the decompressed result
	 * @param data
	 *            the compressed data in a byte array
	 * @throws IOException
	 * @throws FileNotFoundException
	 *             if the file is null or a directory
	 */
	public static void decompressToFile(File file, byte[] data) throws IOException, FileNotFoundException {

		// FileOutputStream creates the file or truncates an existing one before decompression
		// starts.
		if (file != null && !file.isDirectory()) {
			try (OutputStream os = new FileOutputStream(file)) {
				uncompressBytes(data, os);
			}
		}
		else {

			throw new FileNotFoundException();
		}
	}

	/**
	 * Compress the given byte array. The result is placed in the given target
	 * stream.
	 *
	 * @param data
	 *            the byte array with the uncompressed data
	 * @param outputStream
	 *            the target stream to receive the compressed data
	 * @throws IOException
	 */
	public static void compressBytes(byte[] data, OutputStream outputStream) throws IOException {

		// close() writes the gzip trailer, so the output is incomplete without it. It also closes
		// the given outputStream.
		GZIPOutputStream gos = new GZIPOutputStream(outputStream);
		gos.write(data);
		gos.close();
	}

	/**
	 * Compress the given byte array and answer the result in a byte array.
	 *
	 * @param data
	 *            the byte array with the uncompressed data
	 * @return the byte array containing the compressed data
	 * @throws IOException
	 */
	public static byte[] compressBytes(byte[] data) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		compressBytes(data, baos);
		// Closing a ByteArrayOutputStream has no effect. toByteArray() still returns the full
		// content.
		baos.close();

		return baos.toByteArray();
	}

	/**
	 * Decompresses the given byte array. The result is placed in the given
	 * target stream.
	 *
	 * @param data
	 *            the byte array with the compressed data
	 * @param outputStream
	 *            the target stream to receive the decompressed data
	 * @throws IOException
	 */
	public static void uncompressBytes(byte[] data, OutputStream outputStream) throws IOException {

		ByteArrayInputStream bais = new ByteArrayInputStream(data);

		// The constructor already reads the gzip header and throws an IOException if the data is
		// not gzip.
		GZIPInputStream gis = new GZIPInputStream(bais);

		StreamHelper.copy(gis, outputStream);

		gis.close();
		bais.close();
	}

	/**
	 * Decompresses the given byte array and answer the result in another byte
	 * array.
	 *
	 * @param data
	 *            the byte array with the compressed data
	 * @return the byte array containing the decompressed data
	 * @throws IOException
	 */
	public static byte[] uncompressBytes(byte[] data) throws IOException {

		// The whole decompressed result is held in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		uncompressBytes(data, baos);
		baos.close();

		return baos.toByteArray();
	}

}
