package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files, and office files as far as it runs headless.
 */
class FileHelperTest {

	@TempDir
	File dir;

	@Test
	void writeReadAndReplace() throws IOException {
		File file = new File(dir, "data.bin");
		byte[] data = { 1, 2, 3, 0, -1 };
		FileHelper.writeFile(file, data);
		assertArrayEquals(data, FileHelper.readFile(file));

		File text = new File(dir, "lines.txt");
		FileHelper.writeStringCollectionAsFileLines(List.of("one apple", "two apples"), text);
		FileHelper.replace(text.getPath(), new String[] { "apple" }, new String[] { "pear" });
		assertEquals(List.of("one pear", "two pears"), FileHelper.readFileLinesIntoArrayList(text));
	}

	@Test
	void namesPathsAndSizes() {
		assertEquals("p12", FileHelper.getExtension("foo-1.1.p12"));
		assertNull(FileHelper.getExtension("foo"));
		assertEquals("report", FileHelper.getNameWithoutExtension("/tmp/x/report.odt"));
		assertEquals("file:///tmp/a b.png", FileHelper.convertAbsolutePathToFileSchemeURI("/tmp/a b.png"));
		assertEquals("/tmp/a b.png", FileHelper.convertFileSchemeURIToAbsolutePath("file:///tmp/a b.png"));
		assertEquals("C:\\x\\a.png", FileHelper.convertFileSchemeURIToAbsolutePath("file:///C:/x/a.png"));
		assertEquals("999 Bytes", FileHelper.computeReadableFileSize(999));
		assertEquals("1.5 kB", FileHelper.computeReadableFileSize(1500));
		assertEquals("2 MB", FileHelper.computeReadableFileSize(2_000_000));
	}

	@Test
	void safeNamesTempDirsResourcesAndDelete() throws IOException {
		File saved = FileHelper.saveTo(new File(dir, "sub"), "R\u00E9sum\u00E9 (1) & more.txt", new byte[] { 7 });
		assertEquals("Resume _1_ _ more.txt", saved.getName());

		File tempDir = FileHelper.createTempDirectory("gbx", "", dir);
		assertTrue(tempDir.isDirectory());
		FileHelper.saveTo(new File(tempDir, "a.txt"), new byte[] { 1 });
		assertTrue(FileHelper.deleteRecursively(tempDir).isEmpty());
		assertFalse(tempDir.exists());

		String version = FileHelper.getResourceAsString("/com.gallabex.util.version.txt", FileHelper.class);
		assertTrue(version.contains("main=1"));
	}

	@Test
	void createTempDirectoryFailsInMissingDirectory() {
		File missing = new File(dir, "missing");
		assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertThrows(IOException.class, () -> FileHelper.createTempDirectory("gbx", "", missing)));
	}

	@Test
	void readFileStopsAtEndOfStream() throws IOException {
		File file = new File(dir, "short.bin");
		FileHelper.writeFile(file, new byte[] { 1, 2, 3 });
		// A file that shrank after its length was read: the loop must end at end of stream (-1).
		File shrunk = new File(file.getPath()) {
			private static final long serialVersionUID = 1L;

			@Override
			public long length() {
				return 5;
			}
		};
		IOException e = assertThrows(IOException.class, () -> FileHelper.readFile(shrunk));
		assertEquals("Could not compeletely read file", e.getMessage());
	}

	@Test
	void openDocumentLockFileAndEditState() throws IOException {
		File odt = FileHelper.saveTo(new File(dir, "report.odt"), new byte[] { 1 });
		File txt = FileHelper.saveTo(new File(dir, "report.txt"), new byte[] { 1 });
		File noExtension = FileHelper.saveTo(new File(dir, "README"), new byte[] { 1 });
		assertTrue(FileHelper.isOpenDocument(odt));
		assertFalse(FileHelper.isOpenDocument(txt));
		assertFalse(FileHelper.isOpenDocument(noExtension));
		assertFalse(FileHelper.isInEdit(noExtension));

		File lockFile = FileHelper.buildLockFile(odt);
		assertEquals(new File(dir, ".~lock.report.odt#"), lockFile);
		assertFalse(FileHelper.isInEdit(odt));
		FileHelper.saveTo(lockFile, "user".getBytes(StandardCharsets.UTF_8));
		assertTrue(FileHelper.isInEdit(odt));
	}
}
