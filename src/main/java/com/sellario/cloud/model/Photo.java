/*
 * A mutable holder for one picture's id, name, path, size and time taken, plus a checked flag that
 * starts false. Only the path and the flag have getters; the other fields are written through
 * setters alone.
 */
package com.sellario.cloud.model;

/**
 * An image of the device's MediaStore, with its selection flag.
 */
public class Photo {
	private String id;
	private String name;
	private String path;
	private long size;
	private long datetaken;
	private boolean checked;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDatetaken(long datetaken) {
		this.datetaken = datetaken;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
