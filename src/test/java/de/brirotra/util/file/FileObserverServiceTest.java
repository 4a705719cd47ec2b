/*
 * Registers a queue-filling observer with the FileObserverService singleton for one file in a
 * temporary folder, then changes the file on disk and waits for each expected event in turn.
 */
package de.brirotra.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gallabex.util.observer.Observer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileObserverService reports changes of watched files as FileEvent.
 */
@Timeout(30)
class FileObserverServiceTest {

	/**
	 * A fresh folder for each test keeps names from clashing.
	 */
	@TempDir
	Path folder;

	/**
	 * Events are handed over through a blocking queue so the test thread can wait for them.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private final Observer<FileEvent> observer = (source, event) -> events.add(event.getType() + " " + event.getFile().getName());

	/**
	 * Returns null after five seconds without an event, so assertEquals fails instead of hanging.
	 */
	private String next() throws InterruptedException {
		return events.poll(5, TimeUnit.SECONDS);
	}

	@Test
	void reportsCreateEditAndDeleteAlsoWithoutExtension() throws Exception {
		File file = folder.resolve("notes").toFile();
		// The file does not exist yet, so the observer is registered by path.
		FileObserverService.getInstance().addObserver(observer, file);
		try {
			// written aside and moved in, so the watcher never sees a half-written file
			Files.move(Files.writeString(folder.resolve("draft"), "a"), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
			assertEquals("CREATED notes", next());

			// Moves the modification time five seconds forward to cause EDITED without changing
			// the content.
			file.setLastModified(file.lastModified() + 5000);
			assertEquals("EDITED notes", next());

			Files.delete(file.toPath());
			assertEquals("DELETED notes", next());
		}
		finally {
			// Unregistering in finally keeps this observer off the singleton even when an
			// assertion fails.
			FileObserverService.getInstance().removeObserver(observer);
		}
	}

	@Test
	void reportsEditSessionsOfOpenDocuments() throws Exception {
		File file = Files.writeString(folder.resolve("report.odt"), "x").toFile();
		// The lock file sits beside the document and is named after it, and it is reported as an
		// edit session of report.odt.
		File lockFile = folder.resolve(".~lock.report.odt#").toFile();
		FileObserverService.getInstance().addObserver(observer, file);
		try {
			Files.writeString(lockFile.toPath(), "user");
			assertEquals("EDIT_STARTED report.odt", next());

			Files.delete(lockFile.toPath());
			assertEquals("EDIT_STOPPED report.odt", next());
		}
		finally {
			FileObserverService.getInstance().removeObserver(observer, file);
		}
		// no observer left: nothing more is reported
		Files.delete(file.toPath());
		// A short wait shows that the deletion reaches no one.
		assertNull(events.poll(700, TimeUnit.MILLISECONDS));
	}
}
