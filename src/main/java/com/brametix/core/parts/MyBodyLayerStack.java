/*
 * Builds the body of the table from a chain of list views and layers. Rows come from a source
 * event list, pass through a FilterList and a GroupByDataLayer that lays them out as a tree of
 * group rows and data rows, then reach the event, selection, tree and viewport layers. Callers
 * fill the list returned by getBodyDataProvider().getList(), which is the source list, and changes
 * flow through the filter and grouping to the table. The group-by model and the filter list are
 * exposed so header layers can drive grouping and filtering.
 */
package com.brametix.core.parts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByConfigLabelModifier;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByDataLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByModel;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByObject;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.tree.TreeLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;

/**
 * The table body: the rows of a source list, filtered, grouped into a tree, selectable and
 * scrolled.
 */
public class MyBodyLayerStack<T> extends AbstractLayerTransform {

	/**
	 * This is the source list that callers fill. Every other list here is a view over it.
	 */
	private final EventList<T> eventList = GlazedLists.eventList(new ArrayList<>());
	/**
	 * Until a filter strategy sets a matcher, this list passes every row of the source list.
	 */
	private final FilterList<T> filterList = new FilterList<>(eventList);
	private final GroupByModel groupByModel = new GroupByModel();
	private final GroupByDataLayer<T> bodyDataLayer;
	private final ListDataProvider<T> bodyDataProvider;
	private final SelectionLayer selectionLayer;

	@SuppressWarnings("unchecked")
	public MyBodyLayerStack(IColumnAccessor<T> columnAccessor, IConfigRegistry configRegistry) {
		// With an empty groupByModel, the tree list holds just the filtered rows and no group
		// rows.
		bodyDataLayer = new GroupByDataLayer<>(groupByModel, filterList, columnAccessor, configRegistry);
		// Reads the rows as shown, group rows among them, by row index; a group row reads as null.
		// The list it hands out to be filled is the source list.
		bodyDataProvider = new ListDataProvider<T>((List<T>) (List<?>) bodyDataLayer.getTreeList(), columnAccessor) {
			@Override
			public T getRowObject(int rowIndex) {
				// Row indexes count the group rows in the tree list, so index 0 may be a group
				// row.
				T row = list.get(rowIndex);
				return row instanceof GroupByObject ? null : row;
			}

			@Override
			public List<T> getList() {
				return eventList;
			}
		};
		// The event layer turns change events from filterList into layer refreshes, so the table
		// takes in loads and filter changes on a later refresh rather than at once.
		selectionLayer = new SelectionLayer(new GlazedListsEventLayer<>(bodyDataLayer, filterList));
		// The tree layer sits above the selection layer, so selection positions include group
		// rows.
		ViewportLayer viewportLayer = new ViewportLayer(new TreeLayer(selectionLayer, bodyDataLayer.getTreeRowModel()));
		// Set on the viewport, the top of the stack, so its labels are added to the cells as
		// positioned after scrolling.
		viewportLayer.setConfigLabelAccumulator(new GroupByConfigLabelModifier(groupByModel));
		setUnderlyingLayer(viewportLayer);
	}

	/**
	 * Counts and reads the displayed rows, group rows included, but its getList hands back the
	 * source list for filling.
	 */
	public ListDataProvider<T> getBodyDataProvider() {
		return bodyDataProvider;
	}

	public GroupByDataLayer<T> getBodyDataLayer() {
		return bodyDataLayer;
	}

	public SelectionLayer getSelectionLayer() {
		return selectionLayer;
	}

	/**
	 * Shared with the filter strategy in AbstractTablePart, which sets the matcher.
	 */
	public FilterList<T> getFilterList() {
		return filterList;
	}

	/**
	 * Shared with the group-by header, which records dragged columns here.
	 */
	public GroupByModel getGroupByModel() {
		return groupByModel;
	}
}
