/*
 * Builds a NatTable for rows of type T and leaves the table-specific parts to subclasses. The
 * layer tree is a MyBodyLayerStack body, a column header (or a subclass-supplied group header)
 * wrapped by a filter row that starts hidden, row headers, a corner, and a grid under a group-by
 * region. Subclasses supply label accumulation, the registry configuration, UI bindings, optional
 * column groups and selection handling. e4 injection calls setSelection whenever the active
 * selection changes, but the subclass sees only non-null selections that arrive after
 * createNatTable has built the table.
 */
package com.brametix.core.parts;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ReflectiveColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.DefaultGlazedListsFilterStrategy;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByHeaderLayer;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowHeaderComposite;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the table parts: a NatTable over a MyBodyLayerStack, with a group-by region above a
 * grid of column headers, a filter row, row headers and the body. The active selection goes to
 * receiveSelectedEntity once the table exists.
 */
public abstract class AbstractTablePart<T> {

	/**
	 * Stays null until createNatTable runs, and setSelection uses that to drop selections that
	 * arrive before the table exists.
	 */
	protected NatTable natTable;
	protected MyBodyLayerStack<T> bodyLayerStack;
	protected GroupByHeaderLayer groupByHeaderLayer;
	/**
	 * Created hidden in createNatTable, so body rows start right under the column headers.
	 */
	protected FilterRowHeaderComposite<T> filterRowHeaderLayer;

	/**
	 * Builds the table in parent. propNames name the columns' properties of T, labelled by
	 * propToLabel, at the widths of the same index.
	 */
	protected void createNatTable(Composite parent, String[] propNames, Map<String, String> propToLabel, int[] widths) {
		// One registry is shared by the body data layer, the filter strategy and the table, so
		// converters and styles registered by subclass configurations are read the same way by all
		// three.
		ConfigRegistry configRegistry = new ConfigRegistry();
		// Column index i reads the property named propNames[i], and both the body and the filter
		// strategy use this accessor, so filter text is matched against the same values the cells
		// show.
		IColumnPropertyAccessor<T> accessor = new ReflectiveColumnPropertyAccessor<>(propNames);
		bodyLayerStack = new MyBodyLayerStack<>(accessor, configRegistry);
		// Widths apply by column position; if widths is shorter than propNames, the remaining
		// columns keep the data layer's default width.
		for(int i = 0; i < widths.length; i++) {
			bodyLayerStack.getBodyDataLayer().setColumnWidthByPosition(i, widths[i]);
		}

		IDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(propNames, propToLabel);
		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		ILayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, bodyLayerStack, bodyLayerStack.getSelectionLayer());
		// A subclass returns null for no column groups, and the plain column header is used
		// instead.
		ColumnGroupHeaderLayer columnGroupHeaderLayer = columnGrouping(new ColumnGroupModel());
		ILayer headerLayer = columnGroupHeaderLayer != null ? columnGroupHeaderLayer : columnHeaderLayer;

		// The strategy filters the FilterList that feeds the group-by data layer, so filtering
		// removes rows before they are grouped.
		filterRowHeaderLayer = new FilterRowHeaderComposite<>(
				new DefaultGlazedListsFilterStrategy<>(bodyLayerStack.getFilterList(), accessor, configRegistry),
				headerLayer, columnHeaderDataProvider, configRegistry);
		filterRowHeaderLayer.setFilterRowVisible(false);

		// Row headers count the rows of the body data provider, which reads the tree list, so
		// group rows get numbers too.
		IDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyLayerStack.getBodyDataProvider());
		ILayer rowHeaderLayer = new RowHeaderLayer(new DefaultRowHeaderDataLayer(rowHeaderDataProvider),
				bodyLayerStack, bodyLayerStack.getSelectionLayer());
		// The corner is sized by the row header's width and by the full height of the header
		// composite, filter row included.
		ILayer cornerLayer = new CornerLayer(new DataLayer(new DefaultCornerDataProvider(columnHeaderDataProvider,
				rowHeaderDataProvider)), rowHeaderLayer, filterRowHeaderLayer);
		GridLayer gridLayer = new GridLayer(bodyLayerStack, filterRowHeaderLayer, rowHeaderLayer, cornerLayer);

		// One column and two rows: row 0 holds the group-by region and row 1 the grid, so the
		// grid's column headers are at table row 1.
		CompositeLayer compositeLayer = new CompositeLayer(1, 2);
		// The header writes dragged columns into the same GroupByModel that the body's
		// GroupByDataLayer groups by.
		groupByHeaderLayer = new GroupByHeaderLayer(bodyLayerStack.getGroupByModel(), gridLayer, columnHeaderDataProvider);
		compositeLayer.setChildLayer(GroupByHeaderLayer.GROUP_BY_REGION, groupByHeaderLayer, 0, 0);
		compositeLayer.setChildLayer("Grid", gridLayer, 0, 1);
		// The subclass gets the top composite before the table exists, so it can add labels across
		// both regions.
		configLabelAccumulator(compositeLayer);

		// Auto-configuration is off, so only the configurations added below apply, and configure()
		// must come after all of them.
		natTable = new NatTable(parent, compositeLayer, false);
		natTable.setConfigRegistry(configRegistry);
		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
		// Added after the default style, so the subclass's attributes take over wherever both
		// register the same attribute for the same label.
		natTable.addConfiguration(getRegistryConfiguration());
		// Forwards to the abstract hook, so a subclass can add bindings without writing its own
		// configuration class.
		natTable.addConfiguration(new AbstractUiBindingConfiguration() {
			@Override
			public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
				AbstractTablePart.this.configureUiBindings(uiBindingRegistry);
			}
		});
		natTable.configure();
	}

	@Inject
	public void setSelection(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) List<Object> selection) {
		if(natTable != null && selection != null) {
			receiveSelectedEntity(selection);
		}
	}

	/**
	 * Receives the top composite before the NatTable is made.
	 */
	protected abstract void configLabelAccumulator(CompositeLayer layer);

	protected abstract AbstractRegistryConfiguration getRegistryConfiguration();

	protected abstract void configureUiBindings(UiBindingRegistry uiBindingRegistry);

	/**
	 * The model is new and empty on each call; returning null keeps the plain column header.
	 */
	protected abstract ColumnGroupHeaderLayer columnGrouping(ColumnGroupModel columnGroupModel);

	/**
	 * Only called once the table exists, and never with null.
	 */
	protected abstract void receiveSelectedEntity(List<Object> entityList);

	public abstract void itemChanged(Object entity);

	public abstract void toggleGrouping();

	public abstract void toggleFilter();

	public abstract void refresh();
}
