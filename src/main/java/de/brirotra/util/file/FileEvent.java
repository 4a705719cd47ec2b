package de.brirotra.util.file;

import java.io.File;

/**
 * Tells an observer of the FileObserverService what happened to an observed file.
 */
public class FileEvent {

	private final File file;
	private final FileEventType type;

	/**
	 * @param file the observed file the event is about
	 * @param type what happened to the file
	 */
	public FileEvent(File file, FileEventType type) {
		this.file = file;
		this.type = type;
	}

	public File getFile() {
		return file;
	}

	public FileEventType getType() {
		return type;
	}
}
