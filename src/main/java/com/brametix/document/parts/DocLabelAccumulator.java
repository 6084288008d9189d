/*
 * Labels each body cell with the property name of its column, so the per-column styles registered
 * under those names in DocGridConfig apply. Positions are first converted to indices through the
 * body layer stack, and only then are the row object and the name looked up.
 */
package com.brametix.document.parts;

import com.brametix.core.parts.MyBodyLayerStack;
import com.brametix.entity.DocFileEntity;

import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;

public class DocLabelAccumulator extends ColumnOverrideLabelAccumulator {

	ListDataProvider<DocFileEntity> dataProvider;
	MyBodyLayerStack<DocFileEntity> bodyLayerStack;
	
	public DocLabelAccumulator(MyBodyLayerStack<DocFileEntity> bodyLayerStack) {
		super(bodyLayerStack);
		this.dataProvider = bodyLayerStack.getBodyDataProvider();
		this.bodyLayerStack = bodyLayerStack;
	}
	
	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
		// Visible positions are turned into underlying indices, so the label follows the column
		// and row under the cell even where positions and indices differ.
		int colIndex = bodyLayerStack.getColumnIndexByPosition(columnPosition);
		int rowIndex = bodyLayerStack.getRowIndexByPosition(rowPosition);
		Object obj = dataProvider.getRowObject(rowIndex);
		String colName = PropData.DocFile.PROP_NAMES[colIndex];
		
		// A row whose object is not a DocFileEntity, including a missing (null) row, gets no
		// label.
		if(obj instanceof DocFileEntity) {
			configLabels.addLabel(colName);
		}
		
	}

}
