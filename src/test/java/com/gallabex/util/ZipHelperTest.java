/*
 * Tests compression helpers in a JUnit temporary directory. It covers gzip round trips in memory
 * and through files, and zipping files to bytes, then unzipping them either to a directory chosen
 * by the helper or to a given target. It also covers the total uncompressed size, folders for
 * nested entries, and refusing entries whose path leaves the target. FileHelper and StreamHelper
 * write and read the files.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gzip (GZipHelper), zip and unzip (ZipHelper), streams (StreamHelper).
 */
class ZipHelperTest {

	/**
	 * JUnit creates this directory before each test and deletes it afterwards.
	 */
	@TempDir
	File dir;

	@Test
	void gzipRoundTrip() throws IOException {
		byte[] data = "hello hello hello hello".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(data, GZipHelper.uncompressBytes(GZipHelper.compressBytes(data)));

		File source = FileHelper.saveTo(new File(dir, "in.txt"), data);
		File target = new File(dir, "out.txt");
		// getCompressedContent gzips the source file, and decompressToFile writes the uncompressed
		// bytes to target.
		GZipHelper.decompressToFile(target, GZipHelper.getCompressedContent(source));
		assertArrayEquals(data, StreamHelper.getByteArray(target));
	}

	@Test
	void zipAndUnzipFiles() throws Exception {
		File a = FileHelper.saveTo(new File(dir, "a.txt"), "alpha".getBytes(StandardCharsets.UTF_8));
		File b = FileHelper.saveTo(new File(dir, "b.txt"), "beta".getBytes(StandardCharsets.UTF_8));
		byte[] zip = ZipHelper.zip(List.of(a, b));

		// Without a target, unzip picks its own directory; the finally block deletes it, found as
		// the parent of the first file.
		List<File> files = ZipHelper.unzip(zip);
		try {
			// Entries come back in the order they were zipped.
			assertEquals(List.of("a.txt", "b.txt"), files.stream().map(File::getName).toList());
			assertEquals("beta", StreamHelper.getString(new ByteArrayInputStream(FileHelper.readFile(files.get(1))), "UTF-8"));
		} finally {
			FileHelper.deleteRecursively(files.get(0).getParentFile());
		}

		File zipFile = FileHelper.saveTo(new File(dir, "x.zip"), zip);
		// alpha and beta give 5 + 4 = 9 bytes.
		assertEquals(9, ZipHelper.getUncompressedSize(zipFile));
		File target = new File(dir, "target");
		// The stream variant writes into a target directory that the test has not created.
		ZipHelper.unzip(new ByteArrayInputStream(zip), target);
		assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), FileHelper.readFile(new File(target, "a.txt")));
	}

	@Test
	void unzipBytesCreatesParentsOfNestedFiles() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			// The entry has a folder in its name, but the archive holds no separate entry for the
			// folder.
			zos.putNextEntry(new ZipEntry("sub/c.txt"));
			zos.write("gamma".getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
		}
		List<File> files = ZipHelper.unzip(bytes.toByteArray());
		try {
			assertArrayEquals("gamma".getBytes(StandardCharsets.UTF_8), FileHelper.readFile(files.get(0)));
		} finally {
			// The file lies in sub, so the unzip directory is two levels up.
			FileHelper.deleteRecursively(files.get(0).getParentFile().getParentFile());
		}
	}

	@Test
	void unzipRejectsEntriesOutsideTarget() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			// An entry name that climbs above the target with two dots.
			zos.putNextEntry(new ZipEntry("../evil.txt"));
			zos.write(1);
			zos.closeEntry();
		}
		File target = new File(dir, "target");
		// unzip must throw ZipException instead of writing the file outside target.
		assertThrows(ZipException.class, () -> ZipHelper.unzip(new ByteArrayInputStream(bytes.toByteArray()), target));
	}
}
