package com.brametix.model.type;

import com.brametix.util.Utils;

import java.util.List;

/**
 * The kinds of media the program shows, each with the file extensions it gathers.
 */
public enum MediaType {
	Document("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "hwp", "odt", "ods", "odp", "rtf", "txt"),
	Music("mp3", "flac", "wav", "ogg", "m4a", "wma", "aac");

	private final List<String> extensions;

	MediaType(String... extensions) {
		this.extensions = List.of(extensions);
	}

	/**
	 * True when the file name ends with one of this type's extensions, in any case.
	 */
	public boolean accepts(String fileName) {
		return extensions.contains(Utils.getFileExt(fileName).toLowerCase());
	}
}
