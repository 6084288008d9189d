/*
 * Checks FileGathering against a temporary tree. The tree has an upper-case extension, files of
 * another media type, a file with no extension and nested folders. It tests type selection, sort
 * order, recursion into sub-folders only when asked, and a missing folder.
 */
package com.brametix.core.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brametix.model.type.MediaType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileGatheringTest {

	@TempDir
	Path dir;

	@Test
	void gathersOnlyTheTypeFilesAndSubFoldersOnlyWhenAsked() throws IOException {
		// "b.PDF" tests case-insensitive matching, "notes" has no dot and so an empty extension,
		// and deep.docx sits two folders down.
		for(String name : new String[] { "b.PDF", "a.txt", "song.mp3", "photo.jpg", "notes", "x/y/deep.docx", "x/tune.flac" }) {
			Files.createDirectories(dir.resolve(name).getParent());
			Files.createFile(dir.resolve(name));
		}
		// Without sub-folders, x's files are skipped; a.txt comes before b.PDF because files are
		// sorted by path.
		assertEquals(List.of("a.txt", "b.PDF"), names(MediaType.Document, dir.toString(), false));
		// deep.docx comes last because the folder x sorts after the top-level files and is walked
		// at its own place in the sort order.
		assertEquals(List.of("a.txt", "b.PDF", "deep.docx"), names(MediaType.Document, dir.toString(), true));
		assertEquals(List.of("song.mp3", "tune.flac"), names(MediaType.Music, dir.toString(), true));
		// listFiles gives null for a missing folder, so the result is an empty list.
		assertEquals(List.of(), names(MediaType.Document, dir.resolve("missing").toString(), true));
	}

	private List<String> names(MediaType type, String path, boolean subOpen) {
		return new FileGathering(type).gathering(path, subOpen).stream().map(File::getName).collect(Collectors.toList());
	}
}
