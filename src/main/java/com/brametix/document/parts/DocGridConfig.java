/*
 * Registers NatTable styling, painting, conversion and editing attributes for the document-file
 * grid, each keyed by a config label. Per-column alignment styles are keyed by the property names
 * in PropData.DocFile, which DocLabelAccumulator attaches to body cells. Further labels get text
 * colors, a gradient background, a checkbox editor with its painter and converter, and an
 * image-based marker painter. The column header and corner regions get background-image painters,
 * with a different image for the column header in selection mode.
 */
package com.brametix.document.parts;

import com.brametix.entity.DocFileEntity;
import com.brametix.resource.AMImages;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultBooleanDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.IDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.data.validate.IDataValidator;
import org.eclipse.nebula.widgets.nattable.data.validate.ValidationFailedException;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundImagePainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.GradientBackgroundPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Image;

public class DocGridConfig extends AbstractRegistryConfiguration {

	/**
	 * Body data provider handed in by the owning table part; it is passed to getValidator when the
	 * registry is configured.
	 */
	ListDataProvider<DocFileEntity> dataProvider;
	public DocGridConfig(ListDataProvider<DocFileEntity> dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// ALIGNS and PROP_NAMES are parallel arrays: the loop runs over ALIGNS and reads
		// PROP_NAMES at the same index, so PROP_NAMES must be at least as long. For example, index
		// 3 registers a right-aligned style under the label "fileSizeStr".
		for(int i = 0; i <  PropData.DocFile.ALIGNS.length; i++) {
			HorizontalAlignmentEnum align = PropData.DocFile.ALIGNS[i];
			String propName = PropData.DocFile.PROP_NAMES[i];
			// A new Style is made on each pass because the registry holds the object itself.
			// Reusing and changing one instance would alter the alignment already registered for
			// earlier labels.
			Style style = new Style();
			style.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, align);
			configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, DisplayMode.NORMAL, propName);
		}

		// Each of the next three labels gets a text color and an alignment. "hasEntId" and
		// "hasAlbumId" share blue text but are centered and left-aligned respectively.
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, GUIHelper.getColor(0, 0, 255));
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, "hasEntId");

		// cellStyle is pointed at a new object rather than modified, so the style already
		// registered for "hasEntId" keeps its values.
		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, GUIHelper.getColor(0, 0, 255));
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, "hasAlbumId");

		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, GUIHelper.getColor(0, 190, 200));
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, "newFileName");


		// Cells labeled "verify" get a gradient running from white to a light violet (193, 181,
		// 235) instead of a flat background.
		Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.GRADIENT_BACKGROUND_COLOR,
				GUIHelper.COLOR_WHITE);
		style.setAttributeValue(CellStyleAttributes.GRADIENT_FOREGROUND_COLOR,
				GUIHelper.getColor(193,181,235));
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style, DisplayMode.NORMAL, "verify");

		// The gradient painter wraps a text painter whose own background painting is off, so the
		// text is drawn over the gradient. The true argument makes the gradient vertical.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
			new GradientBackgroundPainter(new TextPainter(false, false, false, true),true),
			DisplayMode.NORMAL, "verify");

		// The "updatable" label becomes a checkbox column. In EDIT mode it gets a checkbox editor
		// and an always-editable rule; in NORMAL mode it gets a checkbox painter and a boolean
		// display converter.
		CheckBoxCellEditor checkBoxCellEditor = new CheckBoxCellEditor();
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, checkBoxCellEditor,
				DisplayMode.EDIT, "updatable");
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, "updatable");

		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER, new CheckBoxPainter(), DisplayMode.NORMAL, "updatable");

		configRegistry.registerConfigAttribute(
				CellConfigAttributes.DISPLAY_CONVERTER,
				new DefaultBooleanDisplayConverter(), DisplayMode.NORMAL, "updatable");

		// The validator is built from the body data provider and applies to the same label in EDIT
		// mode.
		configRegistry.registerConfigAttribute(
				EditConfigAttributes.DATA_VALIDATOR,
				getValidator(dataProvider), DisplayMode.EDIT, "updatable");


		// For "coverSize", the checkbox painter draws Image_Has when the displayed value is true
		// and Image_Blank when it is false, so the cell shows a marker instead of a number. The
		// converter registered next turns the stored size into that boolean.
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new CheckBoxPainter(AMImages.Image_Has.getImage(), AMImages.Image_Blank.getImage()),
				DisplayMode.NORMAL, "coverSize");
				configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
		getCoverBooleanConverter(), DisplayMode.NORMAL, "coverSize");

		registerColumnHeaderStyle(configRegistry);
		}

	/**
	 * Column header and corner share one background-image painter in normal mode. Only the column
	 * header gets a second painter for SELECT mode, so a selected column's header shows the other
	 * image while the corner keeps the normal one.
	 */
	private void registerColumnHeaderStyle(IConfigRegistry configRegistry) {
		Image bgImage = AMImages.TableHeader_Bg.getImage();
		Image selectedBgImage = AMImages.TableHeader_Bg_Selected.getImage();

		// One text painter, with no wrapping and no background, is shared by both image painters;
		// the image painter supplies the background.
		TextPainter txtPainter = new TextPainter(false, false);

		// The gray color is the separator color drawn between header cells.
		BackgroundImagePainter painter = new BackgroundImagePainter(txtPainter, bgImage,
				GUIHelper.getColor(192, 192, 192));
		
        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, painter, DisplayMode.NORMAL, "COLUMN_HEADER");
        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, painter, DisplayMode.NORMAL, "CORNER");

        BackgroundImagePainter selectedPainter = new BackgroundImagePainter(txtPainter, selectedBgImage,
				GUIHelper.getColor(192, 192, 192));
	        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, selectedPainter, DisplayMode.SELECT, "COLUMN_HEADER");

	}

	/**
	 * Display converter for "coverSize". The stored value must be a non-null Integer, because the
	 * int cast unboxes it. A size of 0 or less shows as false, and any positive size, such as
	 * 2048, shows as true.
	 */
	private IDisplayConverter getCoverBooleanConverter() {
		return new DisplayConverter() {

			@Override
			public Object canonicalToDisplayValue(Object canonicalValue) {
				int size = (int) canonicalValue;
				return size > 0;
			}

			@Override
			public Object displayToCanonicalValue(Object displayValue) {
				int value = (Integer) displayValue;
				return value;
			}
		};
	}
	private static IDataValidator getValidator(final ListDataProvider<DocFileEntity> dataProvider) {
		return new DataValidator() {

			@Override
			public boolean validate(int columnIndex, int rowIndex, Object newValue) {
				// The edited column index is mapped to its property name through PROP_NAMES; that
				// name goes into the exception message when validation fails.
				String propName = PropData.DocFile.PROP_NAMES[columnIndex];
				boolean valid = true;
				"updatable".equals(propName);
				if(!valid) {
					throw new ValidationFailedException("Valid Error:" + propName);
				}
				return valid;
			}

		};
	}
}
