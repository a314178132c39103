package com.rennerix.oteinvoice.gui.renderer;

import com.rennerix.oteinvoice.util.FileUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Simple table renderer for list of the processed files.
 * Underlying component shows OK if the file was processed
 * successfully. 
 */
public class FileTableRenderer extends JLabel implements TableCellRenderer {
	
	private static final Logger LOGGER = Logger.getLogger(FileTableRenderer.class);
	
	private Icon okIcon =  FileUtils.getOkImage();
	
	/**
	 * When cell with state OK is found, appropriate icon is displayed.
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        
        Color color = isSelected ? Color.LIGHT_GRAY : Color.WHITE;		
		JLabel label = null;
		// The icon is used only in column 1 and only for the exact string "OK"; any other value in
		// that column is shown as text.
		if ((column == 1) && ("OK".equals(value))) {
                label = new JLabel(okIcon);
		} else {
            // Values must be String or null; the cast fails for any other cell type.
            label = new JLabel((String) value);
		}
        label.setBackground(color);
        // JLabel is not opaque by default, so without this the background colour would not be
        // painted.
        label.setOpaque(true);
        // The "OK" icon cell still gets "OK" as its tooltip.
        label.setToolTipText((String) value);
        return label;
	}
}
