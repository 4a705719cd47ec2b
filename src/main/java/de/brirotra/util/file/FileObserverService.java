package de.brirotra.util.file;

import com.gallabex.util.FileHelper;
import com.gallabex.util.observer.Observer;
import com.gallabex.util.observer.ObserverSupport;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Polls every observed file on one background thread, about every 300 ms, and notifies the
 * observers registered for that file.
 */
public class FileObserverService {
	
	// singleton
	private static FileObserverService singleton;

	public static synchronized FileObserverService getInstance() {
		if (singleton == null) {
			singleton = new FileObserverService();
		}
		return singleton;
	}

	// private constructor, since this is a singleton
	private FileObserverService() {
	}
	
	
	private final Map<File, ObserverSupport<FileEvent>> fileObserverMap = new ConcurrentHashMap<>();
	
	// Remember all observed files and their time of last modification.
	// Files that don't exist anymore are removed from the map.
	private final Map<File, Long> fileLastModifiedMap = new ConcurrentHashMap<>();
	
	
	private final Set<File> inEditFileSet =  new HashSet<>();
	// remember which files are in edit


	public void reset() {
		fileLastModifiedMap.clear();
		fileObserverMap.clear();
	}
	
	
	
	
	// Thread that observes files for changes 
	private Thread observationThread = null;
	
	private Runnable observationRunnable = new Runnable() {
		@Override
		public void run() {
			while(true) {
				// Locked together with addObserver, so the thread cannot decide to exit while a
				// new file is being added and the thread reference is still set.
				synchronized (fileObserverMap) {
					// Exit if no observers have been set.
					if (fileObserverMap.isEmpty()) {
						System.out.println("Stop file observation thread");
						observationThread = null;
						return;
					}
				}
				
				// check all observed files
				for (Map.Entry<File, ObserverSupport<FileEvent>> entry : fileObserverMap.entrySet()) {
					File file = entry.getKey();
					System.out.println("FileObserverService.observationRunnable checking file " + file);

					ObserverSupport<FileEvent> observerSupport = entry.getValue();
					
					// Null means the file was absent at the previous check, or when it was first
					// observed. This separates CREATED from EDITED.
					Long lastModified = fileLastModifiedMap.get(file);
					
					if (file.exists()) {
						System.out.println("File " + file + " exists");
						if (lastModified == null) {
							// file did not exist before, but now does -> new file created  
							fileLastModifiedMap.put(file, file.lastModified());
							FileEvent event = new FileEvent(file, FileEventType.CREATED);
							observerSupport.fire(event);
						}
						else if (lastModified < file.lastModified()) {
							// the file has been edited in the meantime
							fileLastModifiedMap.put(file, file.lastModified());
							FileEvent event = new FileEvent(file, FileEventType.EDITED);
							observerSupport.fire(event);
						}
					}
					else {
						// file does not exist
						// if lastModified is not set, the file has been deleted previously or has never existed
						
						if (lastModified != null) {
							// file existed before but does not anymore -> file has been deleted
							System.out.println("File " + file + " has been deleted");
							// Dropping the timestamp makes a later reappearance fire CREATED
							// rather than EDITED.
							fileLastModifiedMap.remove(file);
							FileEvent event = new FileEvent(file, FileEventType.DELETED);
							observerSupport.fire(event);
						}
					}

					// Edit state is tracked apart from existence, so one pass can fire both an
					// EDITED and an EDIT_STARTED event.
					if (FileHelper.isInEdit(file)) {
						// add() returns false while the file is already marked, so EDIT_STARTED
						// fires once per edit session.
						boolean added = inEditFileSet.add(file);
						// ignore if file was added before
						if (added) {
							FileEvent event = new FileEvent(file, FileEventType.EDIT_STARTED);
							observerSupport.fire(event);
						}
					}
					else {
						boolean removed = inEditFileSet.remove(file);
						if (removed) {
							FileEvent event = new FileEvent(file, FileEventType.EDIT_STOPPED);
							observerSupport.fire(event);
						}
					}
				}
				
				try {
					System.out.println("FileObserverService.observationRunnable is going to sleep for 300 ms");
					// Changes inside one interval merge into one event. For example, two saves
					// give a single EDITED, and create then delete gives nothing.
					Thread.sleep(300);
					System.out.println("FileObserverService.observationRunnable woke up");
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	
	
	/**
	 * Observers are called on the observation thread, not on the caller's thread.
	 */
	public synchronized void addObserver(Observer<FileEvent> observer, File file) {
		Objects.requireNonNull(observer);
		Objects.requireNonNull(file);
		
		ObserverSupport<FileEvent> observerSupport = fileObserverMap.get(file);
		if (observerSupport == null) {
			// A file missing at registration gets no timestamp (a stale one from an earlier
			// observation is dropped), so its later creation fires CREATED.
			if (file.exists()) {
				fileLastModifiedMap.put(file, file.lastModified());
			}
			else {
				fileLastModifiedMap.remove(file);
			}
			
			observerSupport = new ObserverSupport<>(null);
			synchronized (fileObserverMap) {
				fileObserverMap.put(file, observerSupport);
				
				// The thread is started lazily. It ends itself once the observer map is empty.
				if (observationThread == null) {
					System.out.println("Start file observation thread");
					observationThread = new Thread(observationRunnable, "File Observation");
					observationThread.start();
				}
			}
		}
		
		observerSupport.addObserver(observer);
	}
	
	
	public synchronized void removeObserver(Observer<FileEvent> observer, File file) {
		Objects.requireNonNull(observer);
		Objects.requireNonNull(file);
		
		ObserverSupport<FileEvent> observerSupport = fileObserverMap.get(file);
		if (observerSupport != null) {
			observerSupport.removeObserver(observer);
			if (observerSupport.getObserverCount() == 0) {
				fileObserverMap.remove(file);
			}
		}
	}
	
	
	public synchronized void removeObserver(Observer<FileEvent> observer) {
		Objects.requireNonNull(observer);
		
		// ConcurrentHashMap iterators tolerate concurrent changes, and it.remove() deletes the
		// mapping from the map itself.
		Iterator<File> it = fileObserverMap.keySet().iterator();
		while (it.hasNext()) {
			File file = it.next();
			ObserverSupport<FileEvent> observerSupport = fileObserverMap.get(file);
			observerSupport.removeObserver(observer);
			if (observerSupport.getObserverCount() == 0) {
				it.remove();
			}
		}
	}
	
}
