package com.gallabex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemHelper {

	private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Values are cached lazily in static fields without synchronization. Concurrent first calls
	 * may compute the same value more than once.
	 */
	private static String osName = null;
	private static Boolean isWindows = null;
	private static Boolean isLinux = null;
	private static Boolean isMacOSX = null;

	public static String getOSName() {

		if (osName == null) {
			osName = System.getProperty("os.name");
		}
		return osName;
	}

	public static boolean isWindows() {

		if (isWindows == null) {
			isWindows = getOSName().startsWith("Windows");
		}
		return isWindows;
	}

	public static boolean isLinux() {

		if (isLinux == null) {
			isLinux = getOSName().startsWith("Linux");
		}
		return isLinux;
	}

	public static boolean isMacOSX() {

		if (isMacOSX == null) {
			isMacOSX = getOSName().startsWith("Mac OS X");
		}
		return isMacOSX;
	}

	/**
	 * Runtime.exec(String) splits these commands at whitespace. tasklist prints CSV without a
	 * header. ps prints full command lines; the empty title "command=" leaves out the header.
	 */
	private static String getProcessListExecutable() {

		if (isWindows()) {
			return "tasklist.exe /fo csv /nh";
		} else if (isLinux()) {
			return "ps -A -o command=";
		} else if (isMacOSX()) {
			return "ps -A -o command=";
		} else {
			return null;
		}
	}

	public static boolean isKnownOS() {

		if (!isWindows() && !isLinux() && !isMacOSX()) {
			return false;
		}

		return true;
	}

	/**
	 * Returns null on an unknown OS. Errors are printed, and whatever was collected so far is
	 * returned.
	 */
	public static List<String> getRunningProcesses() {
		if (!isKnownOS()) {
			return null;
		}

		List<String> processes = new ArrayList<String>();

		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec(getProcessListExecutable());
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				line = line.trim();// Just trim the line

				if (line.length() > 0) {

					// Now figure out what we want from this entry
					if (isWindows()) {
						// A tasklist line looks like "\"java.exe\",\"1234\",...". The text between
						// the first two quotes is the image name.
						int secondDoubleQuoteIdx = line.indexOf("\"", 1);
						line = line.substring(1, secondDoubleQuoteIdx);
					} else if (isLinux() || isMacOSX()) {
						// The name is the file name of the program, the first word of the command.
						int firstSpaceIdx = line.indexOf(" ");
						if (firstSpaceIdx < 0) {
							firstSpaceIdx = line.length();
						}
						int lastSlashIdx = line.lastIndexOf("/", firstSpaceIdx);
						line = line.substring(lastSlashIdx + 1, firstSpaceIdx);
					}
					processes.add(line);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return processes;
	}

	/**
	 * Returns null on an unknown OS and TRUE on the first name equal to processName, ignoring
	 * case. It returns FALSE otherwise, including when listing fails. On Windows, names carry the
	 * extension, such as "java.exe".
	 */
	public static Boolean isRunning(final String processName) {
		if (!isKnownOS()) {
			return null;
		}

		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec(getProcessListExecutable());
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;

			while ((line = input.readLine()) != null) {
				line = line.trim();// Just trim the line

				if (line.length() > 0) {

					// Now figure out what we want from this entry
					if (isWindows()) {
						int secondDoubleQuoteIdx = line.indexOf("\"", 1);
						line = line.substring(1, secondDoubleQuoteIdx);
					} else if (isLinux() || isMacOSX()) {
						// The name is the file name of the program, the first word of the command.
						int firstSpaceIdx = line.indexOf(" ");
						if (firstSpaceIdx < 0) {
							firstSpaceIdx = line.length();
						}
						int lastSlashIdx = line.lastIndexOf("/", firstSpaceIdx);
						line = line.substring(lastSlashIdx + 1, firstSpaceIdx);
					}
					if (line.equalsIgnoreCase(processName)) {
						return Boolean.TRUE;
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Startet ein Executable und wartet <strong>nicht</strong> bis es beendet wurde
	 */
	public static Process startExecutableAsync(final List<String> commandList) throws IOException {

		// The process output is not read here, so the caller owns the returned Process and its
		// streams.
		Process process = null;

		final String[] commandArray;

		// On Windows the list runs through "cmd /C", so the shell interprets its items. Elsewhere
		// it runs directly.
		if (isWindows()) {
			commandArray = new String[commandList.size() + 2];

			commandArray[0] = "cmd";
			commandArray[1] = "/C";
			for (int i=2; i<commandArray.length; i++) {
				commandArray[i] = commandList.get(i-2);
			}
		} else {
			commandArray = new String[commandList.size()];
			for (int i=0; i<commandArray.length; i++) {
				commandArray[i] = commandList.get(i);
			}
		}

		if (commandArray != null) {
			log.info("command: " + StringHelper.valueOf(commandArray));
			process = Runtime.getRuntime().exec(commandArray);
		}

		return process;
	}


	/**
	 * Startet ein Executable und wartet bis es beendet wurde.
	 */
	public static Process startExecutableSync(final List<String> commandList) throws IOException {

		// If interrupted while waiting, the stack trace is printed and the process is returned,
		// possibly still running.
		Process process = startExecutableAsync(commandList);

		if (process != null) {
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return process;
	}


	/**
	 * Startet ein Executable und wartet <strong>nicht</strong> bis es beendet wurde
	 */
	public static Process startExecutableAsync(final String executableName) throws IOException {

		Process process = null;

		String command = null;

		// On an unknown OS no command is built and null is returned. The string form is split at
		// whitespace by Runtime.exec.
		if (isWindows()) {
			command = "cmd /C " + executableName;
		} else if (isLinux()) {
			command = executableName;
		} else if (isMacOSX()) {
			command = executableName;
		}

		if (command != null) {
			log.info("command: " + command);
			process = Runtime.getRuntime().exec(command);
		}

		return process;
	}


	/**
	 * Startet ein Executable und wartet bis es beendet wurde.
	 */
	public static Process startExecutableSync(final String executableName) throws IOException {

		Process process = startExecutableAsync(executableName);

		if (process != null) {
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return process;
	}


	/**
	 * True only on Mac OS X and Windows.
	 */
	public static boolean canEditOpenOfficeDocs() {
		if (!isMacOSX() && !isWindows()) {
			return false;
		}

		return true;
	}
}
