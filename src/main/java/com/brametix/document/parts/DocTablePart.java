/*
 * Shows the document files of a chosen folder in a NatTable inside an E4 part, and opens a file in
 * its system program on double-click. itemChanged acts only while the configured media type is
 * Document. For a MyFolder it starts folderDataLoading, which gathers the files in a background
 * job and builds one DocFileEntity per file. On the UI thread it then replaces the body data list
 * and refreshes the table. The base-class hooks are filled with DocLabelAccumulator for cell
 * labels and DocGridConfig for styles and editors, both built on the same body layer stack.
 */
package com.brametix.document.parts;

import com.brametix.conf.ConfigManager;
import com.brametix.core.file.FileGathering;
import com.brametix.core.parts.AbstractTablePart;
import com.brametix.entity.DocFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.CellSelectionEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ColumnSelectionEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.RowSelectionEvent;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

public class DocTablePart extends AbstractTablePart<DocFileEntity>{

	
	@Inject MApplication app;
	@Inject EModelService modelService;
	@Inject UISynchronize sync;
	@Inject IEventBroker eventBroker;
	
	/**
	 * Folder most recently received through itemChanged.
	 */
	MyFolder folder;

	/**
	 * Builds the part's UI once after injection. The parent is filled by a single-column grid
	 * composite, and the table is created with the document property names, header labels and
	 * column widths.
	 */
	@PostConstruct
	public void createComposite(MApplication app, Composite parent) {

		parent.setLayout(new FillLayout());

		Composite comp = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(comp);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(comp);

		createNatTable(comp, PropData.DocFile.PROP_NAMES, PropData.DocFile.PROP_MAP, PropData.DocFile.PROP_WIDTHS);

		natTable.addLayerListener(new ILayerListener() {
			@Override
			public void handleLayerEvent(ILayerEvent event) {
				if(event instanceof CellSelectionEvent cellEvent) {
					int colIndex = natTable.getColumnIndexByPosition(cellEvent.getColumnPosition());
					List<DocFileEntity> selectList = getSelectedEntity();
					if(selectList.size() > 0) {
						DocFileEntity entity = selectList.get(0);
					}
				} else if(event instanceof ColumnSelectionEvent) {
				} else if(event instanceof RowSelectionEvent) {
				}
			}
			
		});
		
		natTable.refresh();
		GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);

	}

	  @Override
	  protected void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		  
	    // A double-click in the body with no modifier keys opens the file of the row under the
	    // pointer.
	    uiBindingRegistry.registerDoubleClickBinding(MouseEventMatcher.bodyLeftClick(SWT.NONE), new IMouseAction() {

	      @Override
	      public void run(NatTable natTable, MouseEvent event) {
	        // The y coordinate gives a row position in the whole NatTable, which includes rows
	        // above the body. Converting it into the selection layer's coordinates accounts for
	        // them before the value is used as an index into the data list.
	        int rowPosition = LayerUtil.convertRowPosition(
	                						natTable,
	                                        natTable.getRowPositionByY(event.y),
	                                        bodyLayerStack.getSelectionLayer());
	        	        
	        DocFileEntity entity = bodyLayerStack.getBodyDataProvider().getRowObject(rowPosition);
	        // Nothing happens when no row object is found or its path is empty. Otherwise
	        // Program.launch hands the path to the operating system's associated program.
	        if(entity != null) {
	        	if(!Utils.isEmpty(entity.getFilePath())) {
	        		Program.launch(entity.getFilePath());
	        	}
	        }
	      }
	    });
	  }

	/**
	 * Collects the row objects of all selected rows. Each Range has an exclusive end, so a range
	 * from 2 to 5 yields rows 2, 3 and 4. Rows without an object are skipped, and an empty
	 * selection gives an empty list.
	 */
	public List<DocFileEntity> getSelectedEntity() {
		Collection<Range> selections = bodyLayerStack.getSelectionLayer().getSelectedRowPositions();
		
		List<DocFileEntity> selectList = new ArrayList<>();
		for(Range r : selections) {
			for(int i = r.start; i < r.end; i++) {
				DocFileEntity entity = bodyLayerStack.getBodyDataProvider().getRowObject(i);
				if(entity != null) {
					selectList.add(entity);
				}
			}
		}
		return selectList;
	}

	public void folderDataLoading(MyFolder folder, boolean subOpen) {
		// The file scan runs in an Eclipse job off the UI thread; the table is touched only inside
		// syncExec at the end.
		Job job = Job.create("Doc folder loading..", monitor -> {

			try {
				FileGathering fileGather = new FileGathering(folder.getMediaType());
				
				monitor.setTaskName("폴더 데이타 추출중 #2..");
				List<File> fileList = fileGather.gathering(folder.getPath(), subOpen);
				// The progress total is the file count, and each file adds one unit of work.
				monitor.beginTask("Folder Data loading..", fileList.size());

				List<DocFileEntity> outputList = new ArrayList<>();
				for(File file : fileList) {
					monitor.setTaskName(file.getName());

					// Each entity carries only the file's canonical path and the Document media
					// type.
					DocFileEntity docFile = new DocFileEntity();
					docFile.setFilePath(file.getCanonicalPath());
					docFile.setMediaType(MediaType.Document.name());
					
					outputList.add(docFile);

					monitor.worked(1);
					// Cancellation is checked after each file. Returning here leaves the table as
					// it was, because the new list is swapped in only after the loop.
					if(monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}				
				}

              	// syncExec runs the swap on the UI thread and waits for it. Clearing and refilling
              	// the same list keeps the data provider's list instance, and the table is
              	// refreshed afterwards.
              	sync.syncExec(new Runnable() {
					@Override
					public void run() {
			        	bodyLayerStack.getBodyDataProvider().getList().clear();
			        	bodyLayerStack.getBodyDataProvider().getList().addAll(outputList);
						natTable.refresh(true);
					}
              	});

			} catch (IOException e) {
				// An IOException from getCanonicalPath leaves the table unchanged, and the job
				// reports it as an error.
				e.printStackTrace();
				return Status.error("Doc folder loading failed", e);
			} finally {
              	// done is called on every path, including cancel and error.
              	monitor.done();
			}
			
			return Status.OK_STATUS;
		});
		
		job.schedule();
	}
	
	@Override
	public void toggleGrouping() {
		// Flips the visibility of the group-by header area.
		groupByHeaderLayer.setVisible(!groupByHeaderLayer.isVisible());
	}

	@Override
	public void toggleFilter() {
		// Shows the filter row when it is hidden and hides it when it is shown.
		filterRowHeaderLayer.setFilterRowVisible(!filterRowHeaderLayer.isFilterRowVisible());
	}

	@Override
	public void refresh() {
		
	}

	/**
	 * This is the media type that itemChanged requires in the configuration.
	 */
	public MediaType getMediaType() {
		return MediaType.Document;
	}

	@Override
	protected void configLabelAccumulator(CompositeLayer layer) {
	    // Each column index gets two override labels, its property name and its header label; for
	    // example, index 2 gets "fileExt" and "Ext".
	    DocLabelAccumulator columnLabelAccumulator = new DocLabelAccumulator(bodyLayerStack);
	    bodyLayerStack.setConfigLabelAccumulator(columnLabelAccumulator);

		for(int i = 0; i < PropData.DocFile.PROP_NAMES.length; i++) {
			columnLabelAccumulator.registerColumnOverrides(i, PropData.DocFile.PROP_NAMES[i], PropData.DocFile.PROP_LABELS[i]);
		}

	}

	@Override
	protected AbstractRegistryConfiguration getRegistryConfiguration() {
		// The grid configuration gets the same body data provider that the table shows.
		return new DocGridConfig(bodyLayerStack.getBodyDataProvider());
	}

	@Override
	protected ColumnGroupHeaderLayer columnGrouping(ColumnGroupModel columnGroupModel) {
		return null;
	}

	@SuppressWarnings("static-access")
	@Override
	public void itemChanged(Object entity) {
		// Null is ignored, as is any entity while the configured media type is not Document.
		// Entities that are not a MyFolder are ignored too.
		if(entity == null) return;

		MediaType cType = ConfigManager.instance().getMediaType();
		if (cType != MediaType.Document) {
			return;
		}

		if(entity instanceof MyFolder) {
			folder = (MyFolder)entity;
			// The sub-folder flag is read before the load starts and reset to false right after,
			// so it applies to one load only unless it is set again. Because the value is captured
			// first, resetting it does not affect the running job.
			boolean isSubOpen = folder.isSubOpen();
			if(folder != null) {
				folderDataLoading(folder, isSubOpen);
				folder.setSubOpen(false);
			}
		} 

	}

	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {
		// Only the first selected entity is passed on. The list must hold at least one element,
		// because get(0) throws on an empty list.
		itemChanged(entityList.get(0));
	}
	
}
