/*
 * Change kinds fired to file observers, including edit start and stop.
 */
package de.brirotra.util.file;

public enum FileEventType {
	CREATED,
	EDITED,
	DELETED,
	
	EDIT_STARTED,
	EDIT_STOPPED
}
