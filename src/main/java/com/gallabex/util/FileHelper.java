package com.gallabex.util;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandles;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHelper {
	private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/*
	 * Singleton Pattern: instantiate ASAP classloading does the sync for us into
	 * instance
	 */
	private final static FileHelper INSTANCE = new FileHelper();

	/** Use this method to get the single instance of this class. */
	public static FileHelper getInstance() {
		return INSTANCE;
	}

	private static final char[] FORBIDDEN_FILE_CHARS = {'(', ')', '&'};
	/**
	 * Shared by all callers; getOpenOfficeExecutable reads it each time it runs.
	 */
	private static String openOfficePath = null;

	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	public static final String PATH_SEPARATOR = System.getProperty("path.separator");

	public static String getOpenOfficePath() {
		return openOfficePath;
	}

	public static void setOpenOfficePath(String openOfficePath) {
		log.info("setOpenOfficePath(" + openOfficePath + ")");
		FileHelper.openOfficePath = openOfficePath;
	}

	/**
	 * Checks for the existence of a particular directory
	 *
	 * @param dirPath
	 *            the directory's path that should be checked
	 */
	public static boolean dirExists(String dirPath) {
		boolean result = false;

		// null or an empty path gives false without touching the file system.
		if (dirPath != null && !dirPath.isEmpty()) {
			File dir = new File(dirPath);
			result = dir.exists();
		}


		return result;
	}

	/**
	 * Reads the content of the given file to a byte array
	 *
	 * @param file
	 *            {@link File} to read
	 * @return Byte array holding data
	 * @throws IOException
	 *             if an IO-Exception takes place
	 * @throws FileNotFoundException
	 *             if the file does not exist or isn't readable
	 * @throws FileTooLargeException
	 */
	public static byte[] readFile(File file) throws IOException, FileNotFoundException, FileTooLargeException {
		byte[] fileData = null;

		if (file != null) {
			InputStream fileInputStream = null;

			try {
				long fileLength = file.length();

				// The array is indexed by int, so a length above Integer.MAX_VALUE cannot be held
				// and is rejected before anything is opened or allocated.
				if (fileLength > Integer.MAX_VALUE) {
					throw new FileTooLargeException();
				}

				fileInputStream = new FileInputStream(file);
				// An empty file gives a zero-length array and the loop body never runs; a null
				// file returns null.
				fileData = new byte[(int) fileLength];

				int offset = 0;
				int bytesRead;
				while (offset < fileData.length) {
					int bytesLeft = fileData.length - offset;
					bytesRead = fileInputStream.read(fileData, offset, bytesLeft);

					if (bytesRead < 0) {
						break;
					}

					offset += bytesRead;
				}

				// Fewer bytes than File.length() reported ends in an IOException rather than a
				// partly filled array.
				if (offset < fileData.length) {
					throw new IOException("Could not compeletely read file");
				}
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}
		}

		return fileData;
	}

	/**
	 * Writes the given byte array into a {@link File}
	 *
	 * @param file
	 *            the {@link File} that should be written
	 * @param fileData
	 *            byte array containing the file's content
	 * @throws IOException
	 */
	public static void writeFile(File file, byte[] fileData) throws IOException {
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(fileData);
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
	}

	/**
	 * Writes the content of the given stream into a {@link File}
	 *
	 * @param file
	 *            the {@link File} that should be written
	 * @param contentStream
	 * @throws IOException
	 */
	public static void writeFile(File file, InputStream contentStream) throws IOException {
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(file);
			StreamHelper.copy(contentStream, fileOutputStream, 4096);
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
	}

	/**
	 * Reads the lines from a text file into an {@link ArrayList} of
	 * {@link String}s.
	 *
	 * @param file
	 *            The {@link File} that should be read
	 * @return An {@link ArrayList} with the file's lines as instances of
	 *         {@link String}
	 * @throws IOException
	 */
	public static ArrayList<String> readFileLinesIntoArrayList(File file) throws IOException {
		ArrayList<String> lines = CollectionsHelper.createArrayList();
		BufferedReader bufferedReader = null;
		try {

			bufferedReader = new BufferedReader(new FileReader(file));

			String line;

			// readLine strips line terminators, and the file is read with the platform default
			// charset.
			while ((line = bufferedReader.readLine()) != null) {
				lines.add(line);
			}

		} finally {
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}

		return lines;
	}

	/**
	 * Takes a {@link Collection} and writes each of its {@link String}
	 * elements as a single line of a text file.
	 *
	 * @param lines
	 *            The lines that should be written
	 * @param file
	 *            The {@link File} that should be written
	 * @throws IOException
	 */
	public static void writeStringCollectionAsFileLines(Collection<String> lines, File file) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));

		for (String string : lines) {
			// null elements are skipped; each line ends with the platform line separator.
			if (string != null) {
				out.println(string);
			}
		}

		out.close();
		// PrintWriter keeps write errors to itself; checkError reports them.
		if (out.checkError()) {
			throw new IOException("Could not write file " + file);
		}
	}

	public static String computeReadableFileSize(long length)
	{
		FormatHelper formatHelper = FormatHelper.getDefaultLocaleInstance();

		// Decimal units with a factor of 1000, not 1024; 1,500 bytes gives a scaled value of 1.5
		// kB.
		if (length < 1000L)
		{
			return length + " Bytes";
		}
		double scaledSize = length / 1000.0;
		// Switching at 999.5 rather than 1000 keeps a value that would round up to "1000" in the
		// next unit, so 999,500 bytes is shown in MB, not as "1000 kB".
		if (scaledSize < 999.5)
		{
			return formatHelper.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(scaledSize) + " kB";
		}
		scaledSize = scaledSize / 1000;
		if (scaledSize < 999.5)
		{
			return formatHelper.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(scaledSize) + " MB";
		}
		scaledSize = scaledSize / 1000;
		if (scaledSize < 999.5)
		{
			return formatHelper.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(scaledSize) + " GB";
		}
		scaledSize = scaledSize / 1000;
		if (scaledSize < 999.5)
		{
			return formatHelper.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(scaledSize) + " TB";
		}
		scaledSize = scaledSize / 1000;
		return formatHelper.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(scaledSize) + " PB";
	}

	/**
	 * Returns the extension of the supplied file name.
	 *
	 * For example:<br>
	 * <ul>
	 * <li>foo.pdf → pdf</li>
	 * <li>foo.txt → txt</li>
	 * <li>foo-1.1.p12 → p12</li>
	 * <li>foo.p12-1.1 → 1</li>
	 *
	 * @param fileName
	 *            The file name or a complete path
	 * @return the extension without starting dot
	 */
	public static String getExtension(String fileName) {
		String extension = null;

		if (fileName != null) {
			int dotPos = fileName.lastIndexOf('.');

			// Needs at least one character after the last dot: "foo." and "foo" both give null.
			// Because the dot is searched in the whole string, a dot in a directory name can
			// count.
			if (dotPos >= 0 && fileName.length() > dotPos + 1) {
				extension = fileName.substring(dotPos + 1);
			}
		}

		return extension;
	}

	/**
	 * Extracts the last path element of a path string. So if the path
	 * is "/mnt/udisk/lost+found/..." the method will return "...".
	 * This method will also work on file names or URLs.
	 *
	 * @param path
	 *            A path string
	 * @return the last path element
	 */
	public static String getName(String path) {
		String name = path;

		if (path != null) {
			// Backslashes are treated like slashes, so Windows paths and URLs both split on the
			// last separator.
			path = path.replace('\\', '/');

			int dirPos = path.lastIndexOf('/');

			// A path ending in a separator is returned unchanged, with its original separators.
			if (dirPos >= 0 && path.length() > dirPos + 1) {
				name = path.substring(dirPos + 1);
			}
		}

		return name;
	}

	/**
	 * Extracts the last path element of a path string and removes the extension
	 * of it.
	 * So from the path <code>"/mnt/udisk/2005-01-18/break&amp;lunch.pdf"</code> the
	 * method will return <code>"break&lunch"</code>.
	 * This method will also work on file names or URLs.
	 *
	 * @param path
	 *            A path string
	 * @return the last path element
	 */
	public static String getNameWithoutExtension(String path) {
		String fileName = getName(path);
		String result = removeExtension(fileName);
		// removeExtension gives null when there is no dot, so the name is then returned whole.
		if (result == null) {
			result = fileName;
		}
		return result;
	}

	/**
	 * Removes the extension from the supplied file name
	 *
	 * For example:<br>
	 * <ul>
	 * <li>foo.pdf → foo</li>
	 * <li>foo.txt → foo</li>
	 * <li>foo-1.1.p12 → foo-1.1</li>
	 * <li>foo.p12-1.1 → foo.p12-1</li>
	 *
	 * @param fileName
	 *            The file name or a complete path
	 * @return File name without extension
	 */
	public static String removeExtension(String fileName) {
		String baseName = null;

		if (fileName != null) {
			int dotPos = fileName.lastIndexOf('.');

			// "foo." gives "foo", ".bashrc" gives an empty string, and a name without a dot gives
			// null.
			if (dotPos >= 0) {
				baseName = fileName.substring(0, dotPos);
			}
		}

		return baseName;
	}

	public static byte[] getResource(String fileName, Class<?> rootClass) throws IOException {
		Objects.requireNonNull(fileName);
		Objects.requireNonNull(rootClass);

		byte[] data = null;
		InputStream inputStream = null;
		try {
			// A name without a leading '/' is resolved relative to rootClass's package.
			inputStream = rootClass.getResourceAsStream(fileName);
			data = StreamHelper.getByteArray(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return data;
	}

	public static String getResourceAsString(String fileName, Class<?> rootClass) throws IOException {
		Objects.requireNonNull(fileName);
		Objects.requireNonNull(rootClass);

		String data = null;
		InputStream inputStream = null;
		try {
			inputStream = rootClass.getResourceAsStream(fileName);
			data = StreamHelper.getString(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return data;
	}

	public static void copyResourceToDir(String fileName, Class<?> rootClass, File targetDir) throws IOException {
		Objects.requireNonNull(fileName);
		Objects.requireNonNull(rootClass);
		Objects.requireNonNull(targetDir);

		InputStream inputStream = rootClass.getResourceAsStream(fileName);
		if (inputStream != null) {
			// fileName becomes a path relative to targetDir; a missing resource writes nothing and
			// raises no error.
			File file = new File(targetDir, fileName);
			try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				StreamHelper.copy(inputStream, fileOutputStream);
			}
		}
	}

	public static File getWorkingDirectory(String applicationName) {
		String userHome = System.getProperty("user.home", ".");
		File workingDirectory;
		// Linux uses a hidden directory, Windows uses APPDATA when set and the user home
		// otherwise, and any other system uses "data" relative to the process working directory.
		if (SystemHelper.isLinux())
			workingDirectory = new File(userHome, '.' + applicationName);
		else if (SystemHelper.isWindows()) {
			String applicationData = System.getenv("APPDATA");
			if (applicationData != null)
				workingDirectory = new File(applicationData, applicationName);
			else
				workingDirectory = new File(userHome, applicationName);
		} else if (SystemHelper.isMacOSX() || SystemHelper.isMacOSX()) {
			workingDirectory = new File(userHome, "Library/Application Support/" + applicationName);
		} else
			workingDirectory = new File("data");
		if (!workingDirectory.exists()) {
			// An existing directory is reused; creation failure is reported as an unchecked
			// exception.
			if (!workingDirectory.mkdirs()) {
				throw new RuntimeException("The working directory could not be created: " + workingDirectory);
			}
		}
		return workingDirectory;
	}

	/**
	 * Delete the supplied {@link File} - for directories, recursively delete
	 * any nested directories or files as well.
	 *
	 * @param file
	 *            File to recursively delete
	 * @return Collection of Files that could not be deleted
	 */
	public static Collection<File> deleteRecursively(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				ArrayList<File> fileList = new ArrayList<File>();

				// Children go first because File.delete fails on a directory that still has
				// entries.
				// listFiles gives null when the directory cannot be read; the delete below then fails
				// and reports the directory.
				for (File otherFile : Objects.requireNonNullElse(file.listFiles(), new File[0])) {
					fileList.addAll(deleteRecursively(otherFile));
				}

				boolean result = file.delete();
				if (!result) {
					fileList.add(file);
				}

				// Holds every file and directory that could not be deleted; empty when all went or
				// when the file was null or missing.
				return fileList;
			} else {
				boolean result = file.delete();
				if (!result) {
					return Collections.singleton(file);
				}
			}
		}

		return Collections.emptyList();
	}

	public static String convertAbsolutePathToFileSchemeURI(String path) {
		if (path.startsWith("\\\\")) {
			String slashedPath = path.replace('\\', '/');
			return "file://" + slashedPath;
		} else if (path.startsWith("/")) {
			return "file://" + path;
		} else if (path.charAt(1) == ':') {
			String slashedPath = path.replace('\\', '/');
			return "file:///" + slashedPath;
		}
		throw new IllegalArgumentException("Unknown or incorrect absolute path: " + path);
	}

	public static String convertFileSchemeURIToAbsolutePath(String uri) {
		String result;
		if (uri.startsWith("file:////")) {
			String path = uri.replace("file://", "");
			result = path.replace('/', '\\');
		} else if (uri.startsWith("file:///") && uri.charAt(9) == ':') {
			String path = uri.replace("file:///", "");
			result = path.replace('/', '\\');
		} else if (uri.startsWith("file:///")) {
			result = uri.replace("file://", "");
		} else if (uri.startsWith("file:/")) {
			result = uri.replace("file:", "");
		} else {
			throw new IllegalArgumentException("Unknown or incorrect file scheme uri: " + uri);
		}
		return result;
	}

	/**
	 * save the given byte array to a file at the input path
	 *
	 * @param directory
	 *            the folder to write to
	 * @param fileName
	 *            the filename to try
	 * @param content
	 *            in bytes of the file
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static File saveTo(File directory, String fileName, byte[] content) throws IOException, FileNotFoundException {

		// Normalize and strip non-ASCII characters
		String safeFileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

		// Replace the characters from the list
		for (int i = 0; i < FORBIDDEN_FILE_CHARS.length; i++) {
			// '(', ')' and '&' are replaced by '_'.
			safeFileName = safeFileName.replace(FORBIDDEN_FILE_CHARS[i], '_');
		}

		if (!directory.exists()) {
			directory.mkdirs();
		}

		// An existing file of the same name is overwritten.
		File file = new File(directory, safeFileName);
		saveTo(file, content);

		return file;
	}

	/**
	 * save the given byte array to a file at the input position
	 *
	 * @param file
	 *            the file to write to
	 * @param content
	 *            in bytes of the file
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static File saveTo(File file, byte[] content) throws IOException, FileNotFoundException {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(content);
			fos.flush();
		}

		return file;
	}

	/**
	 * save the given byte array to a file at the input path
	 *
	 * @param directory
	 *            the folder to write to
	 * @param fileName
	 *            the filename to try
	 * @param content
	 *            in bytes of the file
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static File saveTo(String directory, String fileName, byte[] content) throws IOException, FileNotFoundException {
		return saveTo(new File(directory), fileName, content);
	}

	/**
	 * Return user's temp directory
	 */
	public static String getUserTempDirPath() {
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Creates an empty temporary directory in the user's default temp directory
	 *
	 * @param prefix
	 *            The prefix string to be used in generating the directory's name;
	 *            must be at least three characters long
	 *
	 * @return An abstract pathname denoting the newly-created directory
	 *
	 * @throws IOException
	 *             If a new directory cannot be created
	 *
	 * @throws SecurityException
	 *             If a security manager exists and its
	 *             <code>{@link SecurityManager#checkWrite(String)}</code> method
	 *             does not permit the new directory to be created
	 */
	public static File createTempDirectory(String prefix) throws IOException {
		return createTempDirectory(prefix, null, null);
	}

	/**
	 * Creates an empty temporary directory in the user's default temp directory
	 *
	 * @param prefix
	 *            The prefix string to be used in generating the directory's name;
	 *            must be at least three characters long
	 *
	 * @param suffix
	 *            The suffix string to be used in generating the directory's name;
	 *            if empty, ".tmp" is used
	 *
	 * @return An abstract pathname denoting the newly-created directory
	 *
	 * @throws IOException
	 *             If a new directory cannot be created
	 *
	 * @throws SecurityException
	 *             If a security manager exists and its
	 *             <code>{@link SecurityManager#checkWrite(String)}</code> method
	 *             does not permit the new directory to be created
	 */
	public static File createTempDirectory(String prefix, String suffix) throws IOException {
		return createTempDirectory(prefix, suffix, null);
	}

	/**
	 * Creates an empty temporary directory in the specified directory.
	 *
	 * @param prefix
	 *            The prefix string to be used in generating the directory's name;
	 *            must be at least three characters long
	 *
	 * @param suffix
	 *            The suffix string to be used in generating the directory's name;
	 *            if empty, ".tmp" is used
	 *
	 * @param directory
	 *            The directory in which the directory is to be created, or
	 *            <code>null</code> if the default temporary-file directory is to
	 *            be used
	 *
	 * @return An abstract pathname denoting the newly-created directory
	 *
	 * @throws IOException
	 *             If a new directory cannot be created
	 *
	 * @throws SecurityException
	 *             If a security manager exists and its
	 *             <code>{@link SecurityManager#checkWrite(String)}</code> method
	 *             does not permit the new directory to be created
	 */
	public static File createTempDirectory(String prefix, String suffix, File directory) throws IOException {
		if (prefix == null)
			throw new NullPointerException();
		// Same three-character minimum that File.createTempFile enforces for its prefix.
		if (prefix.length() < 3)
			throw new IllegalArgumentException("Prefix string too short");
		if (StringHelper.isEmpty(suffix)) {
			suffix = ".tmp";
		}

		File tmpDir;
		synchronized (tmpDirectoryLock) {

			// Assert we have a target directory
			if (directory == null) {
				String tmpDirPath = getUserTempDirPath();
				directory = new File(tmpDirPath);
			}

			// mkdir returns false when the name is already taken, so a clash only leads to another
			// random name; any other failure ends in an IOException. The lock orders callers inside
			// this JVM.
			do {

				tmpDir = generateFile(prefix, suffix, directory);
			} while (!tmpDir.mkdir() && tmpDir.exists());
			if (!tmpDir.isDirectory()) {
				throw new IOException("The temporary directory could not be created: " + tmpDir);
			}
		}

		return tmpDir;
	}

	/**
	 * saves a byte array into a file and returns it
	 *
	 * @param content
	 * @param baseFileName
	 * @param filePostfix
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static File saveToTmpFile(byte[] content, String baseFileName, String filePostfix, boolean deleteOnExit) throws IOException, FileNotFoundException {

		// Normalize and strip non-ASCII characters
		String safeFileName = Normalizer.normalize(baseFileName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

		// Replace the characters from the list
		for (int i = 0; i < FORBIDDEN_FILE_CHARS.length; i++) {
			safeFileName = safeFileName.replace(FORBIDDEN_FILE_CHARS[i], '_');
		}

		// Prefix must have at least 3 chars, deviate if necessary
		if (safeFileName.length() < 3) {
			// File.createTempFile rejects a prefix shorter than three characters, so short names
			// are padded with '_'.
			safeFileName = StringHelper.padLeft(safeFileName, '_', 3);
		}

		// filePostfix is given without a dot; the dot is added here, and the random part of the
		// name is chosen by createTempFile.
		File file = File.createTempFile(safeFileName, "." + filePostfix);

		// Registered before writing, so the file is scheduled for removal even if the write below
		// throws.
		if (deleteOnExit) {
			file.deleteOnExit();
		}

		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(content);
			fos.flush();
		}

		return file;
	}

	/**
	 * saves a byte array into a file and returns it; the file will be deleted on exit
	 *
	 * @param content
	 * @param baseFileName
	 * @param filePostfix
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static File saveToTmpFile(byte[] content, String baseFileName, String filePostfix) throws IOException, FileNotFoundException {
		return saveToTmpFile(content, baseFileName, filePostfix, true);
	}

	/**
	 * Temporary directory lock
	 */
	private static final Object tmpDirectoryLock = new Object();

	/**
	 * Random helper
	 */
	private static Random random = new Random();

	/**
	 * Generate a temporary file
	 *
	 * @param prefix
	 * @param suffix
	 * @param dir
	 * @return
	 * @throws IOException
	 */
	private static File generateFile(String prefix, String suffix, File dir) throws IOException {
		// Generate a non-negative long value
		long randomLong = random.nextLong();

		// Reverse sign of negative numbers ; Long.MIN has no positive value, use
		// zero instead
		if (randomLong == Long.MIN_VALUE) {
			randomLong = 0;
		} else {
			randomLong = Math.abs(randomLong);
		}

		// With prefix "abc" and suffix ".tmp" this gives a name such as "abc8472910365.tmp" inside
		// dir.
		return new File(dir, prefix + randomLong + suffix);
	}

	/**
	 * Reads a file at the given path, replaces certain strings and writes the new file
	 * at the same location
	 *
	 * @param fileName
	 *            the source file; must not be null
	 * @param what
	 *            the strings to search for; must not be null
	 * @param with
	 *            the strings to replace the "what" strings with; must not be null; must have the same number of elements
	 *            as
	 *            parameter "what"
	 * @throws IOException
	 */
	public static void replace(String fileName, String[] what, String[] with) throws IOException {
		Objects.requireNonNull(fileName);
		Objects.requireNonNull(what);
		Objects.requireNonNull(with);

		if (what.length != with.length) {
			throw new IllegalArgumentException("The number of elements in the paraemters 'what' and 'with' must be equal.");
		}

		File inFile = new File(fileName);
		// The result is written to a sibling "<name>.tmp" first; an existing file of that name is
		// removed.
		File outFile = new File(fileName + ".tmp");
		if (outFile.exists()) {
			outFile.delete();
		}

		BufferedReader reader = null;
		FileWriter writer = null;

		try {
			reader = new BufferedReader(new FileReader(inFile));
			writer = new FileWriter(outFile);

			String line;
			boolean isFirst = true;
			while ((line = reader.readLine()) != null) {
				// Each entry of what is replaced by the entry of with at the same index.
				line = StringHelper.replace(line, what, with);
				if (isFirst) {
					isFirst = false;
				} else {
					// Lines are joined with "\n" and no newline follows the last one, so original
					// line endings and a final newline are not kept.
					writer.write("\n");
				}
				writer.write(line);
				writer.flush();
			}
			// close these here to allow for renaming of files
			writer.close();
			// Nulled so the finally block does not close the streams a second time.
			writer = null;
			reader.close();
			reader = null;

			// The original is deleted only after the streams are closed, then the temporary file
			// takes its name.
			inFile.delete();
			if (!outFile.renameTo(inFile)) {
				throw new IOException("Could not rename " + outFile + " to " + inFile);
			}
		} finally {
			if (writer != null) {
				writer.close();
			}
			if (reader != null) {
				reader.close();
			}
		}

	}

	public static String getOpenOfficeExecutable() {
		String sofficeExeName;
		if (SystemHelper.isWindows()) {
			sofficeExeName = "soffice.exe";
		} else {
			// "Linux", "Solaris" and Mac OS X
			sofficeExeName = "soffice";
		}
		File sofficeExeFile = null;

		if (openOfficePath == null) {
			log.info("openOfficePath isn't set at all");
		} else if (SystemHelper.isMacOSX()) {
			File ooPath = new File(openOfficePath);
			if (!ooPath.exists()) {
				log.info("openOfficePath is set, but doesn't exist in the file system: " + openOfficePath);
				log.info("try to use openOfficePath as relative path");
				// A path that does not exist as given is retried relative to the process working
				// directory.
				ooPath = new File(System.getProperty("user.dir"), openOfficePath);
			}
			if (!ooPath.exists()) {

				log.info("openOfficePath is set, but doesn't exist in the file system as absloute or relative path: " + openOfficePath);
			} else {
				if (!ooPath.isDirectory()) {
					log.info("openOfficePath exists, but is not a directory: " + openOfficePath);
				} else {
					if (!ooPath.getName().endsWith(".app")) {
						log.info("openOfficePath exists, but does not end with '.app': " + openOfficePath);
					} else {
						// On Mac OS X the result is the ".app" bundle directory, not a binary
						// inside it; open and print pass it to "open -a".
						sofficeExeFile = ooPath;
					}
				}
			}
		} else if (SystemHelper.isLinux()) {
			File ooPath = new File(openOfficePath);
			if (!ooPath.exists()) {
				log.info("openOfficePath is set, but doesn't exist in the file system: " + openOfficePath);
				log.info("try to use openOfficePath as relative path");
				ooPath = new File(System.getProperty("user.dir"), openOfficePath);
			}
			if (!ooPath.exists()) {

				log.info("openOfficePath is set, but doesn't exist in the file system as absloute or relative path: " + openOfficePath);
			} else {
				if (!ooPath.isDirectory()) {
					log.info("openOfficePath exists, but is not a directory: " + openOfficePath);
				} else {
					sofficeExeFile = new File(ooPath, sofficeExeName);
				}
			}
		} else {
			File ooPath = new File(openOfficePath);
			if (!ooPath.exists()) {
				log.info("openOfficePath is set, but doesn't exist in the file system: " + openOfficePath);
				log.info("try to use openOfficePath as relative path");
				ooPath = new File(System.getProperty("user.dir"), openOfficePath);
			}
			if (!ooPath.exists()) {

				log.info("openOfficePath is set, but doesn't exist in the file system as absloute or relative path: " + openOfficePath);
			} else {
				// Windows and other systems
				if (ooPath.isFile() && ooPath.getName().equals(sofficeExeName)) {
					log.info("openOfficePath seems to point to OOos 'soffice' executable: " + openOfficePath);
					sofficeExeFile = ooPath;
				} else if (ooPath.isDirectory() && ooPath.getName().equals("program")) {
					log.info("openOfficePath seems to point to OOo's 'program' subdirectory: " + openOfficePath);
					sofficeExeFile = new File(ooPath, sofficeExeName);
				} else if (ooPath.isDirectory() && new File(ooPath, "program").exists()) {
					log.info("openOfficePath seems to point to the base OOo's base installation directory: " + openOfficePath);
					File programDir = new File(ooPath, "program");
					sofficeExeFile = new File(programDir, sofficeExeName);
				} else {
					log.info("openOfficePath doesn't point to any recognized OOo directory: " + openOfficePath);
				}
			}
		}
		// null unless the resolved file exists, which isValidOpenOfficePath relies on.
		if (sofficeExeFile != null && sofficeExeFile.exists()) {
			return sofficeExeFile.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Return true if openOfficePath is not null and points to a existent and valid
	 * OpenOffice installation.
	 *
	 * @return
	 */
	public static boolean isValidOpenOfficePath() {
		boolean valid = false;
		// we need to determine the actual executable
		// so it seems the easiest way is to determine the executable
		// and then return whether there was true existent
		// and thus valid executable
		String openOfficeExecutable = getOpenOfficeExecutable();
		valid = StringHelper.isNotEmpty(openOfficeExecutable);
		return valid;
	}

	public static boolean isOpenDocument(File file) {
		Objects.requireNonNull(file);
		boolean result = false;
		if (file.isFile()) {
			String name = file.getName();
			String extension = getExtension(name);

			result = "ods".equalsIgnoreCase(extension) || "odt".equalsIgnoreCase(extension) || "odg".equalsIgnoreCase(extension);
		}
		return result;
	}

	public static File buildLockFile(File file) {
		// e.g. .~lock.report.odt#
		String fileName = file.getName();
		// ".~lock." is 7 characters and "#" is 1, hence the extra 8; "report.odt" gives
		// ".~lock.report.odt#" in the same directory.
		String lockFileName = new StringBuilder(fileName.length() + 8)
				.append(".~lock.")
				.append(fileName)
				.append("#")
				.toString();

		File lockFile = new File(file.getParent(), lockFileName);
		return lockFile;
	}

	public static boolean isInEdit(File file) {
		if (isOpenDocument(file)) {
			File lockFile = buildLockFile(file);
			// Only OpenDocument files are checked; an existing lock file is taken to mean the
			// document is open in an editor.
			return lockFile.exists();

		} else {
			return false;
		}
	}


	/**
	 * Opens the given file with the default program on the local machine.
	 */
	public static void open(File file) throws IOException {
		if (file != null && file.isFile()) {
			boolean isOpenDocument = isOpenDocument(file);

			if (isOpenDocument) {
				String ooExecutable = getOpenOfficeExecutable();
				if (ooExecutable != null) {
					List<String> commandList;
					// "open -n -a" starts a new instance of the bundle, and arguments after
					// "--args" are passed to soffice.
					if (SystemHelper.isMacOSX()) {
						commandList = CollectionsHelper.createArrayList(new String[]{"open",
								"-n", // start always a new instance
								"-a", ooExecutable, "--args", "-o", file.getAbsolutePath()});
					} else if (SystemHelper.isWindows()) {
						commandList = CollectionsHelper.createArrayList(new String[]{"\"\"" + ooExecutable + "\"",
								"-o", "\"" + file.getAbsolutePath() + "\"\""});
					} else {
						// Linux & Solaris
						commandList = CollectionsHelper.createArrayList(new String[]{ooExecutable, file.getAbsolutePath()});
					}

					SystemHelper.startExecutableAsync(commandList);
				} else {
					// fall back to Desktop open
					Desktop.getDesktop().open(file);
				}

			} else {
				// We have an ordinary file here, we go through the default
				// Desktop
				// application associated with that file type
				Desktop.getDesktop().open(file);
			}
		}
	}

	/**
	 * Runs the print jobs one after another in the background. Its thread ends after a second
	 * without jobs, so it does not keep the JVM from exiting; the next job starts a new one.
	 */
	private final static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	static {
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Print the given file on the specified printer with the default program on
	 * the local machine. If printer is null, the default printer is used
	 */
	public static void print(final File file, final String printer) throws IOException {
		if (file != null && file.isFile()) {
			final boolean isOpenDocument = isOpenDocument(file);

			// Resolved on the caller's thread, before the job is queued.
			final String ooExecutable = getOpenOfficeExecutable();

			String printerName;
			// use specified printer, if not available try env
			if (printer != null) {
				printerName = printer;
			} else {
				// Without an explicit printer the MI_PRINTER environment variable is used.
				printerName = StringHelper.trim(System.getenv("MI_PRINTER"));
			}
			// A final copy is needed so the anonymous Runnable can capture it.
			final String printerName2 = printerName;

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					try {
						if (isOpenDocument && ooExecutable != null) {
							List<String> commandList = CollectionsHelper.createArrayList();
							if (SystemHelper.isMacOSX()) {
								commandList.add("open");
								commandList.add("-n"); // start always a new instance
								commandList.add("--hide"); // start in background

								commandList.add("-a");
							}
							commandList.add(ooExecutable);
							if (SystemHelper.isMacOSX()) {
								commandList.add("--args");
							}
							// "-p" prints to the default printer; "-pt" takes a printer name as
							// the next argument.
							if (printerName2 == null) {
								commandList.add("-p");
							} else {
								commandList.add("-pt");
								commandList.add(printerName2);
							}
							commandList.add(file.getAbsolutePath());

							SystemHelper.startExecutableAsync(commandList);
						} else {
							if (printerName2 != null) {
								System.err.println("Printer name '" + printerName2 + "' ignored, because file is no OpenDocument or OpenOffice is not configured.");
							}
							// fall back to Desktop
							Desktop.getDesktop().print(file);
						}
					} catch (Exception e) {
						// Failures stay on the executor thread and are only printed; print() has
						// already returned to its caller.
						e.printStackTrace();
					}
				}
			};

			// The single-thread executor runs print jobs one at a time, in the order they were
			// submitted.
			executor.execute(runnable);

		}
	}

	/**
	 * Print the given file on the default printer with the default program on
	 * the local machine.
	 */
	public static void print(File file) throws IOException {
		print(file, null);
	}
}
