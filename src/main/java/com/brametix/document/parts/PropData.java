/*
 * Holds the column definitions of the document table as parallel arrays indexed by column:
 * property name, header label, width and alignment.
 */
package com.brametix.document.parts;

import java.util.HashMap;

import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;

public class PropData {

	public static class DocFile {

		public static String PROP_NAMES[] = { "folderName", "fileName", "fileExt", "fileSizeStr", "fileDate" };
		public static String PROP_LABELS[] = { "Folder", "File Name", "Ext", "File Size", "Modified" };
		public static int[] PROP_WIDTHS = { 150, 280, 60, 70, 85 };
		public static final HorizontalAlignmentEnum[] ALIGNS = {
				HorizontalAlignmentEnum.LEFT,
				HorizontalAlignmentEnum.LEFT,
				HorizontalAlignmentEnum.CENTER,
				HorizontalAlignmentEnum.RIGHT,
				HorizontalAlignmentEnum.CENTER
		};
		/**
		 * PROP_MAP pairs each property name with its header label, for example "fileExt" with
		 * "Ext", and is filled once when the class is initialized. PROP_LABELS must be at least as
		 * long as PROP_NAMES.
		 */
		public static HashMap<String, String> PROP_MAP = new HashMap<>();
		static {
			for(int i = 0; i < PROP_NAMES.length; i++) {
				PROP_MAP.put(PROP_NAMES[i], PROP_LABELS[i]);
			}
		}
	}

}
