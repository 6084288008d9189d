/*
 * Checks what DocFileEntity derives from a file path. The folder comes from the parent's name, the
 * extension from the text after the last dot, the size from the length through toSizeStr, and the
 * date from the last-modified time in the system zone. It also checks the size thresholds and a
 * file name with no dot.
 */
package com.brametix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocFileEntityTest {

	@TempDir
	Path dir;

	@Test
	void readsItsPropertiesFromTheFile() throws IOException {
		// The name has two dots, and only the text after the last one, docx, is taken as the
		// extension.
		Path file = Files.createDirectories(dir.resolve("Reports")).resolve("plan.v2.docx");
		Files.write(file, new byte[1536]);
		// The time is set late in the evening local time, so the expected date holds only when it
		// is converted in the system zone.
		Files.setLastModifiedTime(file, FileTime.from(LocalDateTime.of(2024, 3, 9, 23, 30).atZone(ZoneId.systemDefault()).toInstant()));
		DocFileEntity entity = new DocFileEntity();
		entity.setFilePath(file.toString());
		assertEquals(List.of("Reports", "plan.v2.docx", "docx", "1.5 KB", "2024-03-09"), List.of(entity.getFolderName(),
				entity.getFileName(), entity.getFileExt(), entity.getFileSizeStr(), entity.getFileDate()));
	}

	@Test
	void showsSizesInTheLargestWholeUnit() throws IOException {
		// 1023 bytes stays in B and 1024 becomes "1.0 KB"; 3 << 20 = 3145728, divided by 1024
		// twice, gives 3.0, shown as "3.0 MB".
		assertEquals(List.of("0 B", "1023 B", "1.0 KB", "3.0 MB"), List.of(size(0), size(1023), size(1024), size(3 << 20)));
		// No dot in the name, so the extension is "".
		Path bare = Files.createFile(dir.resolve("README"));
		DocFileEntity entity = new DocFileEntity();
		entity.setFilePath(bare.toString());
		assertEquals("", entity.getFileExt());
	}

	private String size(long length) throws IOException {
		Path file = dir.resolve("f" + length);
		try(RandomAccessFile raf = new RandomAccessFile(file.toFile(), "rw")) {
			// setLength sets the exact file length without writing any content.
			raf.setLength(length);
		}
		DocFileEntity entity = new DocFileEntity();
		entity.setFilePath(file.toString());
		return entity.getFileSizeStr();
	}
}
