package com.gallabex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Helper to zip and unzip files
 */
public class ZipHelper
{
	/**
	 * Create a zip archive from a list of files
	 *
	 * @param files the files to archive
	 * @return the zip archive
	 */
	public static byte[] zip(final List<File> files) throws Exception
	{
		// Returns null rather than an empty array when there is nothing to archive, so callers
		// must check for null.
		if (files == null || files.size() == 0)
		{
			return null;
		}

		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final ZipOutputStream zos = new ZipOutputStream(bos);
		zos.setLevel(Deflater.BEST_COMPRESSION);
		for (final File file : files)
		{
			// Only the bare file name is stored, so two files with the same name from different
			// directories give the same entry name, which ZipOutputStream rejects with a
			// ZipException.
			final ZipEntry entry = new ZipEntry(file.getName());
			zos.putNextEntry(entry);
			zos.write(FileHelper.readFile(file));
			zos.closeEntry();
		}
		// Closing writes the central directory; reading the bytes before this would give an
		// incomplete archive.
		zos.close();
		final byte[] bytes = bos.toByteArray();
		return bytes;
	}

	/**
	 * Read a zip archive to files
	 *
	 * @param zippedBytes the zip archive content
	 * @return the uncompressed files
	 */
	public static List<File> unzip(final byte[] zippedBytes) throws Exception
	{
		return unzip(zippedBytes, false);
	}

	/**
	 * Read a zip archive to files
	 *
	 * @param zippedBytes the zip archive content
	 * @param readOnly    when true, the extracted files will have set the readonly flag
	 * @return the uncompressed files
	 */
	public static List<File> unzip(final byte[] zippedBytes, final boolean readOnly) throws IOException
	{
		final List<File> files = new ArrayList<File>();
		if (zippedBytes == null)
		{
			return files;
		}

		// Each call extracts into a new temporary directory, and the returned files live there.
		final File tempDirectory = FileHelper.createTempDirectory("GallaBex", "");
		final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null)
		{
			final String fileName = entry.getName();
			// Names that would resolve outside the directory, such as "../x", are rejected before
			// anything is written.
			final File file = resolveEntry(tempDirectory, fileName);
			if (entry.isDirectory())
			{
				file.mkdirs();
			}
			else
			{
				// The parent is created for every file, so archives without directory entries still
				// extract.
				file.getParentFile().mkdirs();
				try (final FileOutputStream out = new FileOutputStream(file))
				{
					// ZipInputStream reports end of stream at the end of the current entry, so only
					// this entry's bytes are copied.
					StreamHelper.copy(zis, out);
				}
				if (readOnly)
				{
					file.setReadOnly();
				}
			}
			// Directory entries are returned as well as files.
			files.add(file);
		}
		return files;
	}

	/**
	 * Read a zip to a directory
	 *
	 * @param inputStream   the input stream
	 * @param targetDirectory the directory to unzip to
	 * @throws IOException
	 */
	public static void unzip(final InputStream inputStream, final File targetDirectory) throws IOException
	{
		Objects.requireNonNull(inputStream);
		Objects.requireNonNull(targetDirectory);

		targetDirectory.mkdirs();

		final ZipInputStream zis = new ZipInputStream(inputStream);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null)
		{
			final String fileName = entry.getName();
			final File file = resolveEntry(targetDirectory, fileName);
			if (entry.isDirectory())
			{
				file.mkdirs();
			}
			else
			{
				final File parentDir = file.getParentFile();
				// The parent is created for every file, so archives without directory entries or
				// with children listed before parents still extract.
				parentDir.mkdirs();

				try (final FileOutputStream out = new FileOutputStream(file))
				{
					StreamHelper.copy(zis, out);
				}
			}
		}
	}

	/**
	 * Resolves a zip entry name against a directory, requiring the result to lie inside it.
	 */
	private static File resolveEntry(final File directory, final String entryName) throws IOException
	{
		final File file = new File(directory, entryName);
		final String directoryPath = directory.getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		// Canonical paths resolve ".." and links. The separator suffix stops a sibling such as
		// "/tmp/ab" from passing for "/tmp/a"; the directory itself is accepted.
		if (!filePath.equals(directoryPath) && !filePath.startsWith(directoryPath + File.separator))
		{
			throw new ZipException("Entry is outside of the target directory: " + entryName);
		}
		return file;
	}

	/**
	 * Returns the uncompressed size of a zip archive.
	 *
	 * @param zipFileName the zip archive file name
	 * @return the size of the content
	 * @throws ZipException
	 * @throws IOException
	 */
	public static long getUncompressedSize(File zipFileName) throws ZipException, IOException
	{
		long result = 0;
		final ZipFile zipFile = new ZipFile(zipFileName);

		try
		{
			// Sums the sizes recorded in the archive's directory; no entry is decompressed.
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements())
			{
				final ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory())
				{
					long size = entry.getSize();
					result += size;
				}
			}

		}
		finally
		{
			zipFile.close();
		}

		return result;
	}
}
