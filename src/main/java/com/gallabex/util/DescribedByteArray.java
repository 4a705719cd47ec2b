/*
 * Pairs a byte array with a text description and an int named worked. worked is fixed at
 * construction, while data and description can be replaced through setters.
 */
package com.gallabex.util;

import java.io.Serializable;

public class DescribedByteArray implements Serializable {

	public static final long serialVersionUID = 1L;

	private int worked;
	private byte[] data;
	private String description;

	/**
	 * The array reference is stored as given, so later changes the caller makes to it show through
	 * getData.
	 */
	public DescribedByteArray(byte[] data, String description, int worked) {
		this.data = data;
		this.description = description;
		this.worked = worked;
	}

	public int getWorked() {
		return worked;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * An empty array counts the same as null: hasData is false for both.
	 */
	public boolean hasData() {
		if (data != null && data.length > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Prints the array's length but not its contents, one field per line.
		StringBuilder builder = new StringBuilder(this.getClass().getName());
		if (data != null) {
			builder.append("\n - data.length=").append(data.length);
		}
		else {
			builder.append("\n - data=null");
		}
		builder.append("\n - worked=").append(worked);
		builder.append("\n - description=").append(description);
		builder.append("\n");
		return builder.toString();
	}

}
