/*
 * Drives the invoice frame on the Swing event thread as a user would: one file goes into the file
 * table and is selected, then every node of the tree built from it is selected in turn. show()
 * collects all components of the frame into the shared components list, picks out the tree and the
 * detail table, and returns the detail model first shown for each table kind. The test checks
 * cells of every kind, then repeats with a copy of the invoice whose namespace has no prefix and
 * expects the same node names and party data.
 */
package com.rennerix.oteinvoice.gui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rennerix.oteinvoice.enums.TableType;
import com.rennerix.oteinvoice.gui.bean.FileTableBean;
import com.rennerix.oteinvoice.gui.component.tree.InvoiceTreeNode;
import com.rennerix.oteinvoice.gui.model.FileTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class OteInvoiceFrameTest {

    /**
     * Filled by collect() during show() and cleared at its end, so each call starts from an empty
     * list.
     */
    private final List<Component> components = new ArrayList<Component>();

    private void collect(Container container) {
        for (Component c : container.getComponents()) {
            components.add(c);
            if (c instanceof Container) {
                collect((Container) c);
            }
        }
    }

    /** Selects the file and then each node of its tree; keeps the nodes' names and the first table of each kind. */
    private Map<TableType, TableModel> show(File file, List<String> names) throws Exception {
        Map<TableType, TableModel> shown = new EnumMap<TableType, TableModel>(TableType.class);
        // invokeAndWait runs the frame's creation and all selections on the event thread and
        // returns only after the block is done, so shown and names are complete when they are read
        // below.
        EventQueue.invokeAndWait(() -> {
            OteInvoiceFrame frame = new OteInvoiceFrame();
            collect(frame.getContentPane());
            FileTableBean bean = new FileTableBean();
            bean.setFilename(file.getAbsolutePath());
            frame.getFileTable().setModel(new FileTableModel(Collections.singletonList(bean)));
            frame.getFileTable().setRowSelectionInterval(0, 0);

            JTree tree = null;
            JTable detailTable = null;
            // The last JTree and the last table other than the file table win; without one of
            // each, the calls below throw NullPointerException.
            for (Component c : components) {
                if (c instanceof JTree) {
                    tree = (JTree) c;
                } else if (c instanceof JTable && c != frame.getFileTable()) {
                    detailTable = (JTable) c;
                }
            }
            List<InvoiceTreeNode> nodes = new ArrayList<InvoiceTreeNode>();
            // Preorder lists the root first, then each subtree in order, so names starts with the
            // root's name.
            for (Object n : Collections.list(((InvoiceTreeNode) tree.getModel().getRoot()).preorderEnumeration())) {
                nodes.add((InvoiceTreeNode) n);
            }
            for (InvoiceTreeNode node : nodes) {
                names.add(node.toString());
                // The detail model is read right after the selection, so the test relies on the
                // frame swapping it before setSelectionPath returns; putIfAbsent then keeps only
                // the model of the first node of each kind.
                tree.setSelectionPath(new TreePath(node.getPath()));
                // the first node of each kind
                shown.putIfAbsent(node.getTableType(), detailTable.getModel());
            }
            frame.dispose();
        });
        components.clear();
        return shown;
    }

    @Test
    void selectingTheFileAndEachNodeShowsThePartsOfTheInvoice() throws Exception {
        File signed = new File("src/test/resources/invoices/signed.xml");
        List<String> names = new ArrayList<String>();
        Map<TableType, TableModel> shown = show(signed, names);

        assertEquals(TableType.values().length, shown.size());
        assertEquals("2024000123", shown.get(TableType.DOCUMENT).getValueAt(0, 0));
        assertEquals("Original invoice", shown.get(TableType.DOCUMENT_DETAIL).getValueAt(1, 1));
        assertEquals(2, shown.get(TableType.PARTY).getRowCount());
        assertEquals("Customer a.s.", shown.get(TableType.PARTY).getValueAt(1, 3));
        assertEquals("12/A", shown.get(TableType.PARTY_DETAIL).getValueAt(13, 1));
        assertEquals("Bank transfer", shown.get(TableType.PAYMENT_INFO).getValueAt(3, 1));
        assertEquals("250.00", shown.get(TableType.ITEM_LIST).getValueAt(0, 4));
        assertEquals("VAT", shown.get(TableType.ITEM_DETAIL).getValueAt(10, 1));
        assertEquals("302.50", shown.get(TableType.ITEM_LIST_SUMMARY).getValueAt(6, 1));
        assertEquals("Electricity total", shown.get(TableType.SUM_ITEM_LIST).getValueAt(0, 2));
        assertEquals("302.50", shown.get(TableType.SUM_ITEM_DETAIL).getValueAt(12, 1));
        assertEquals("250.00", shown.get(TableType.SUB_TOTAL).getValueAt(0, 1));
        assertEquals("52.50", shown.get(TableType.DOCUMENT_TOTAL).getValueAt(4, 1));

        // the same invoice with the namespace as the default one, without a prefix
        File unprefixed = new File("target/unprefixed.xml");
        // Dropping the ote: prefix from the tags and turning its declaration into xmlns= keeps
        // every element in the same namespace, now as the default one.
        Files.writeString(unprefixed.toPath(), Files.readString(signed.toPath())
                .replace("<ote:", "<").replace("</ote:", "</").replace("xmlns:ote=", "xmlns="));
        List<String> unprefixedNames = new ArrayList<String>();
        shown = show(unprefixed, unprefixedNames);
        // The root's name, first in each list, is left out; all other node names must match in the
        // same order.
        assertEquals(names.subList(1, names.size()), unprefixedNames.subList(1, unprefixedNames.size()));
        assertEquals("Customer a.s.", shown.get(TableType.PARTY).getValueAt(1, 3));
    }
}
