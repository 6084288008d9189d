/*
 * Drives DocTablePart as the workbench builds it, inside a real shell, with a temporary folder
 * tree holding documents, other media and a sub-folder. Each test hands a folder over as the
 * active selection, then pumps SWT events until no job runs and no event is pending, and reads
 * cells by table position. Those positions rely on the header layout: column 0 is the row header
 * and rows 0 and 1 are the group-by region and column headers. Body rows start at row 2, or at row
 * 3 while the filter row is shown.
 */
package com.brametix.core.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.conf.ConfigManager;
import com.brametix.document.parts.DocTablePart;
import com.brametix.document.parts.PropData;
import com.brametix.entity.DocFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.model.type.MediaType;
import com.brametix.workbench.Workbench;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByDataLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.command.GroupByColumnIndexCommand;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundImagePainter;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectAllCommand;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.CellStyleProxy;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document view as the workbench makes it. Table rows 0 and 1 are the group-by region and
 * the column headers, then the filter row while shown; column 0 holds the row headers.
 */
@Timeout(60)
class DocTablePartTest {

	@TempDir
	Path dir;
	Display display = Display.getDefault();
	Shell shell;
	IEclipseContext context;
	DocTablePart part;

	@BeforeEach
	void open() throws IOException {
		shell = new Shell(display);
		// The part is made by injection in a fresh context, so each test starts with an empty
		// table.
		context = Workbench.open(shell);
		part = context.get(DocTablePart.class);
		// The shell is sized and laid out so the table has a viewport, because reads by position
		// only see rows inside it.
		shell.setSize(900, 600);
		shell.layout(true, true);
		// 1536 bytes is 1536 / 1024 = 1.5 KB. c.mp3 and e.png are not document types, d.txt is
		// reached only with sub-folders, and other/ is a second folder to load.
		file("top/a.pdf", 1536);
		file("top/b.docx", 10);
		file("top/c.mp3", 10);
		file("top/e.png", 10);
		file("top/sub/d.txt", 10);
		file("other/x.xlsx", 10);
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void opensWithColumnsAtTheirWidthsAndHeaderStyle() {
		// Column position i + 1 skips the row header column, and row 1 is the column header row.
		for(int i = 0; i < PropData.DocFile.PROP_LABELS.length; i++) {
			assertEquals(PropData.DocFile.PROP_LABELS[i], part.natTable.getDataValueByPosition(i + 1, 1));
			assertEquals(PropData.DocFile.PROP_WIDTHS[i], part.natTable.getColumnWidthByPosition(i + 1));
		}
		assertTrue(part.natTable.getConfigRegistry().getConfigAttribute(CellConfigAttributes.CELL_PAINTER,
				DisplayMode.NORMAL, "COLUMN_HEADER") instanceof BackgroundImagePainter);
		assertTrue(part.groupByHeaderLayer.isVisible());
	}

	@Test
	void loadsTheFolderDocumentsWithAlignedCells() {
		assertEquals(MediaType.Document, part.getMediaType());
		select("top", false);
		assertEquals(List.of("a.pdf", "b.docx"), names());
		// Row 2 is the first body row: folder "top", extension without the dot, and 1536 bytes
		// shown as "1.5 KB".
		assertEquals(List.of("top", "a.pdf", "pdf", "1.5 KB"), List.of(cell(1, 2), cell(2, 2), cell(3, 2), cell(4, 2)));
		// The date is written as yyyy-mm-dd, 10 characters, and only its length is checked because
		// the day is whenever the test runs.
		assertEquals(10, cell(5, 2).length());
		for(int i = 0; i < PropData.DocFile.ALIGNS.length; i++) {
			assertEquals(PropData.DocFile.ALIGNS[i], align(i + 1, 2));
		}
	}

	@Test
	void ignoresNonFoldersAndOtherMediaTypes() {
		// A selection with no MyFolder in it must not start a job; this is checked right away,
		// without waiting.
		context.set(IServiceConstants.ACTIVE_SELECTION, List.of("not a folder"));
		assertTrue(Job.getJobManager().isIdle());
		// The selected folder carries Document while the program's type is Music, and the test
		// expects no rows; the finally block resets the static setting shared by all tests.
		ConfigManager.setMediaType(MediaType.Music);
		try {
			select("top", false);
		} finally {
			ConfigManager.setMediaType(MediaType.Document);
		}
		assertEquals(List.of(), names());
	}

	@Test
	void loadsSubFoldersOnceWhenAsked() {
		MyFolder folder = select("top", true);
		assertEquals(List.of("a.pdf", "b.docx", "d.txt"), names());
		// The flag is cleared after the load, so a later reload of this folder does not take in
		// sub-folders again.
		assertFalse(folder.isSubOpen());
	}

	@Test
	void doubleClickOpensTheFileUnderThePointerWhileFilteredAndGrouped() throws Exception {
		Path launched = registerRecorder();
		select("top", true);
		// Column index 0 is the folder name property, so the rows are grouped by folder.
		part.natTable.doCommand(new GroupByColumnIndexCommand(0));
		// Shows the filter row, which becomes table row 2.
		part.toggleFilter();
		// Column position 3 is the extension column, and "txt" in its filter cell keeps only
		// d.txt.
		part.natTable.doCommand(new UpdateDataCommand(part.natTable, 3, 2, "txt"));
		// rows: group-by, headers, filter, group "sub", d.txt
		waitFor(() -> part.natTable.getRowCount() == 5);
		Event event = new Event();
		event.widget = part.natTable;
		event.button = 1;
		event.x = part.natTable.getStartXOfColumnPosition(2) + 5;
		// Row 3 is the group row "sub" and row 4 is d.txt; column 2 is the file name, and 5 pixels
		// in keeps the point inside the cell.
		event.y = part.natTable.getStartYOfRowPosition(4) + 5;
		MouseEvent mouseEvent = new MouseEvent(event);
		// Runs the action bound to a double-click at that point, just as a real double-click
		// would.
		part.natTable.getUiBindingRegistry().getDoubleClickAction(mouseEvent).run(part.natTable, mouseEvent);
		waitFor(() -> Files.exists(launched));
		// The recorder's echo adds a trailing newline after the path.
		assertEquals(dir.resolve("top/sub/d.txt") + "\n", Files.readString(launched));
	}

	@Test
	void returnsTheSelectedFilesAndSkipsGroupRows() {
		select("top", true);
		part.natTable.doCommand(new GroupByColumnIndexCommand(0));
		// Select-all also selects the group rows, which getSelectedEntity must leave out.
		part.natTable.doCommand(new SelectAllCommand());
		// The order follows the grouped tree: group "sub" sorts before group "top".
		assertEquals(List.of("d.txt", "a.pdf", "b.docx"),
				part.getSelectedEntity().stream().map(DocFileEntity::getFileName).collect(Collectors.toList()));
	}

	@Test
	void groupsByADraggedColumnAndReloadsWhileGrouped() {
		// Toggling twice brings the group-by region back, ready for the drag below.
		part.toggleGrouping();
		assertFalse(part.groupByHeaderLayer.isVisible());
		part.toggleGrouping();
		assertTrue(part.groupByHeaderLayer.isVisible());

		select("top", true);
		part.natTable.doCommand(new GroupByColumnIndexCommand(0));
		// group "sub", d.txt, group "top", a.pdf, b.docx
		assertEquals(List.of("sub", "d.txt", "top", "a.pdf", "b.docx"), List.of(cell(1, 2), cell(2, 3), cell(1, 4), cell(2, 5), cell(2, 6)));
		// Scrolled down, the file rows keep their column styles.
		shell.setSize(900, 160);
		// At the smaller height only a few rows fit, and the next line scrolls row position 4 into
		// view.
		shell.layout(true, true);
		((ViewportLayer) part.bodyLayerStack.getUnderlyingLayerByPosition(0, 0)).moveRowPositionIntoViewport(4);
		// The last visible row is the last file, so the view has been scrolled to the end.
		assertEquals("b.docx", cell(2, part.natTable.getRowCount() - 1));
		for(int row = 2; row < part.natTable.getRowCount(); row++) {
			// Group rows carry GROUP_BY_OBJECT and their own style, so only file rows are checked;
			// column 4 is the size, ALIGNS[3].
			if(!part.natTable.getConfigLabelsByPosition(4, row).hasLabel(GroupByDataLayer.GROUP_BY_OBJECT)) {
				assertEquals(PropData.DocFile.ALIGNS[3], align(4, row));
			}
		}

		// Loading a new folder while grouped replaces all the rows.
		select("other", false);
		assertEquals(List.of("x.xlsx"), names());
	}

	@Test
	void filtersRowsByTheTextInAColumnFilterCell() {
		select("top", true);
		part.toggleFilter();
		assertTrue(part.filterRowHeaderLayer.isFilterRowVisible());
		// "doc" keeps b.docx and drops a.pdf and d.txt, leaving group-by, header, filter row and
		// one body row: 4 rows.
		part.natTable.doCommand(new UpdateDataCommand(part.natTable, 3, 2, "doc"));
		// The table takes in the filtered list on its next refresh.
		waitFor(() -> part.natTable.getRowCount() == 4);
		assertEquals("b.docx", cell(2, 3));
		part.toggleFilter();
		assertFalse(part.filterRowHeaderLayer.isFilterRowVisible());
	}

	/**
	 * Makes the desktop open text files with a script that records the file it is given, in the
	 * XDG folder that the build points this test run at.
	 */
	private Path registerRecorder() throws IOException {
		// Needs XDG_DATA_HOME to be set; Path.of throws a NullPointerException when it is missing.
		Path apps = Files.createDirectories(Path.of(System.getenv("XDG_DATA_HOME"), "applications"));
		Path record = apps.resolve("launched");
		Files.deleteIfExists(record);
		// The script writes to a temp file and then renames it, so once the record file exists its
		// content is complete.
		Path script = Files.writeString(apps.resolve("record.sh"), "#!/bin/sh\necho \"$1\" > " + record + ".tmp && mv " + record + ".tmp " + record + "\n");
		script.toFile().setExecutable(true);
		// %f passes the opened file's path to the script as $1.
		Files.writeString(apps.resolve("recorder.desktop"), "[Desktop Entry]\nType=Application\nName=Recorder\nExec=" + script + " %f\nMimeType=text/plain;\n");
		// Makes the recorder the default handler for text/plain, the type of d.txt.
		Files.writeString(apps.resolve("mimeapps.list"), "[Default Applications]\ntext/plain=recorder.desktop\n");
		return record;
	}

	private void file(String path, int size) throws IOException {
		Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		// The file is filled with zero bytes, and its length sets the size column.
		Files.write(file, new byte[size]);
	}

	private MyFolder select(String name, boolean subOpen) {
		MyFolder folder = Workbench.select(context, dir.resolve(name).toString(), subOpen);
		// Because of the && order, events are dispatched only once no job is running; the wait
		// ends when neither work nor events remain.
		waitFor(() -> Job.getJobManager().isIdle() && !display.readAndDispatch());
		return folder;
	}

	private void waitFor(BooleanSupplier condition) {
		while(!condition.getAsBoolean()) {
			// Keeps dispatching events until the condition holds; the class-level @Timeout bounds
			// this loop.
			display.readAndDispatch();
		}
	}

	private List<String> names() {
		// Reads the source list, so names ignore filtering and grouping.
		return part.bodyLayerStack.getBodyDataProvider().getList().stream().map(DocFileEntity::getFileName)
				.collect(Collectors.toList());
	}

	private String cell(int column, int row) {
		// String.valueOf turns a null cell into "null".
		return String.valueOf(part.natTable.getDataValueByPosition(column, row));
	}

	private Object align(int column, int row) {
		// Resolves alignment from the labels on that cell, the same lookup the painter makes.
		return new CellStyleProxy(part.natTable.getConfigRegistry(), DisplayMode.NORMAL,
				part.natTable.getConfigLabelsByPosition(column, row).getLabels())
				.getAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT);
	}
}
