package com.brametix.entity;

import com.brametix.model.type.MediaType;

/**
 * A folder as the folder view hands it on. subOpen asks the next load to take in its sub-folders.
 */
public class MyFolder {

	private final String path;
	private final MediaType mediaType;
	private boolean subOpen;

	public MyFolder(String path, MediaType mediaType) {
		this.path = path;
		this.mediaType = mediaType;
	}

	public String getPath() {
		return path;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public boolean isSubOpen() {
		return subOpen;
	}

	public void setSubOpen(boolean subOpen) {
		this.subOpen = subOpen;
	}
}
