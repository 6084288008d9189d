package com.brametix.conf;

import com.brametix.model.type.MediaType;

/**
 * The program's settings. The media type is the kind of files the program shows now.
 */
public class ConfigManager {

	private static final ConfigManager INSTANCE = new ConfigManager();
	private static MediaType mediaType = MediaType.Document;

	public static ConfigManager instance() {
		return INSTANCE;
	}

	public static MediaType getMediaType() {
		return mediaType;
	}

	public static void setMediaType(MediaType type) {
		mediaType = type;
	}
}
