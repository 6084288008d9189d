package com.brametix.core.file;

import com.brametix.model.type.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gathers the files of one media type from a folder, sorted by path.
 */
public class FileGathering {

	private final MediaType mediaType;

	public FileGathering(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * The files of this media type in the folder at path, and in all its sub-folders when subOpen.
	 * A path that is not a readable folder gives an empty list.
	 */
	public List<File> gathering(String path, boolean subOpen) {
		List<File> fileList = new ArrayList<>();
		gathering(new File(path), subOpen, fileList);
		return fileList;
	}

	private void gathering(File folder, boolean subOpen, List<File> fileList) {
		File[] files = folder.listFiles();
		if(files == null) {
			return;
		}
		Arrays.sort(files);
		for(File file : files) {
			if(file.isDirectory()) {
				if(subOpen) {
					gathering(file, true, fileList);
				}
			} else if(mediaType.accepts(file.getName())) {
				fileList.add(file);
			}
		}
	}
}
