package com.brametix.entity;

import com.brametix.util.Utils;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * One document file. Setting the path reads the shown properties from the file there.
 */
public class DocFileEntity {

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	private String filePath;
	private String mediaType;
	private String folderName;
	private String fileName;
	private String fileExt;
	private String fileSizeStr;
	private String fileDate;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		File file = new File(filePath);
		File parent = file.getParentFile();
		folderName = parent == null ? "" : parent.getName();
		fileName = file.getName();
		fileExt = Utils.getFileExt(fileName);
		fileSizeStr = toSizeStr(file.length());
		fileDate = LocalDate.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault()).toString();
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getFileSizeStr() {
		return fileSizeStr;
	}

	public String getFileDate() {
		return fileDate;
	}

	/**
	 * Bytes below 1024 show whole, for example "512 B"; larger sizes show in the largest unit
	 * that keeps the value at 1 or more, with one decimal, for example "1.5 KB".
	 */
	static String toSizeStr(long size) {
		double value = size;
		int unit = 0;
		while(value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return unit == 0 ? size + " B" : String.format("%.1f %s", value, SIZE_UNITS[unit]);
	}
}
