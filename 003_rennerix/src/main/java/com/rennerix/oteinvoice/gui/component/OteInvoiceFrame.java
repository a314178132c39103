/*
 * Main viewer window that links a list of invoice files to a tree of the selected invoice's parts
 * and a table of the selected part. The File menu passes the chosen files, or the files
 * FileProvider returns, to a SetFilesWorker that is given this frame. Picking a row of the file
 * table reads that file into the document field and rebuilds the tree. Picking a tree node turns
 * its XPath into a table model over the same document. The document field is shared state:
 * buildTree and createTableModel read it, so showInvoice must have set it first.
 */
package com.rennerix.oteinvoice.gui.component;

import com.rennerix.common.util.MainResources;
import com.rennerix.common.util.Version;
import com.rennerix.oteinvoice.bean.DocumentBean;
import com.rennerix.oteinvoice.bean.PartyBean;
import com.rennerix.oteinvoice.bean.PaymentInfoBean;
import com.rennerix.oteinvoice.enums.ItemListCategory;
import com.rennerix.oteinvoice.enums.ItemSumListCategory;
import com.rennerix.oteinvoice.enums.PartnerRole;
import com.rennerix.oteinvoice.enums.TableType;
import com.rennerix.oteinvoice.gui.SetFilesWorker;
import com.rennerix.oteinvoice.gui.component.tree.InvoiceTreeNode;
import com.rennerix.oteinvoice.gui.model.DetailDocumentModel;
import com.rennerix.oteinvoice.gui.model.DetailItemListTableModel;
import com.rennerix.oteinvoice.gui.model.DetailSumItemTableModel;
import com.rennerix.oteinvoice.gui.model.DocumentTableModel;
import com.rennerix.oteinvoice.gui.model.DocumentTotalTableModel;
import com.rennerix.oteinvoice.gui.model.ItemListTableModel;
import com.rennerix.oteinvoice.gui.model.PartySingleTableModel;
import com.rennerix.oteinvoice.gui.model.PartyTableModel;
import com.rennerix.oteinvoice.gui.model.PaymentInfoModel;
import com.rennerix.oteinvoice.gui.model.SubTotalTableModel;
import com.rennerix.oteinvoice.gui.model.SumItemListTableModel;
import com.rennerix.oteinvoice.gui.model.SummaryItemListTableModel;
import com.rennerix.oteinvoice.gui.renderer.FileTableRenderer;
import com.rennerix.oteinvoice.util.FileProvider;
import com.rennerix.oteinvoice.xml.XMLProcessor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Main window: the table of the loaded invoice files, the tree of the parts of the selected invoice
 * and the table of the selected part.
 */
public class OteInvoiceFrame extends JFrame {

    /**
     * In this class only the open-folder action reads it, at the moment the action runs, so
     * ticking it later reloads nothing.
     */
    private final JCheckBox recursiveCheckBox = new JCheckBox(res("frame.recursive"));
    /**
     * Starts with an empty model and is filled from outside through getFileTable; the selection
     * listener expects column 0 of each row to hold a file path as a String.
     */
    private final JTable fileTable = new JTable(new DefaultTableModel());
    /**
     * A null root leaves the tree empty until the first invoice is shown.
     */
    private final JTree invoiceTree = new JTree(new DefaultTreeModel(null));
    /**
     * Its model is replaced for each selected tree node and reset to an empty one when another
     * invoice is shown.
     */
    private final JTable detailTable = new JTable(new DefaultTableModel());
    private final XMlFileChooser fileChooser = new XMlFileChooser();
    /** The invoice shown in the tree. */
    private Document document;

    public OteInvoiceFrame() {
        super(res("frame.title"));
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenu fileMenu = new JMenu(res("menu.file"));
        fileMenu.add(menuItem("menu.file.open", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only a confirmed dialog starts loading; since the chooser allows several files
                // and folders, the selection can mix both.
                if (fileChooser.showOpenDialog(OteInvoiceFrame.this) == XMlFileChooser.APPROVE_OPTION) {
                    new SetFilesWorker(fileChooser.getSelectedFiles(), OteInvoiceFrame.this).execute();
                }
            }
        }));
        fileMenu.add(menuItem("menu.file.openDir", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // No dialog here: FileProvider supplies the files, using the checkbox state as it
                // is when the item is clicked.
                new SetFilesWorker(FileProvider.getFiles(recursiveCheckBox.isSelected()), OteInvoiceFrame.this).execute();
            }
        }));
        JMenu helpMenu = new JMenu(res("menu.help"));
        helpMenu.add(menuItem("menu.help.about", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(OteInvoiceFrame.this, Version.getVersionInfo(), res("menu.help.about"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        fileTable.setDefaultRenderer(String.class, new FileTableRenderer());
        // Single selection makes getSelectedRow the one row the listener has to show.
        fileTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = fileTable.getSelectedRow();
                // Events with getValueIsAdjusting set arrive while the selection is still moving
                // and are skipped; a row of -1 means the selection was cleared, for instance by a
                // new table model, and shows nothing.
                if (!e.getValueIsAdjusting() && row >= 0) {
                    showInvoice((String) fileTable.getValueAt(row, 0));
                }
            }
        });
        invoiceTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The last selected component is null when the selection is cleared, and the
                // instanceof check filters that out too.
                Object node = invoiceTree.getLastSelectedPathComponent();
                if (node instanceof InvoiceTreeNode) {
                    showTable((InvoiceTreeNode) node);
                }
            }
        });

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(recursiveCheckBox);
        // The tree sits left of the detail table, and both sit below the file table; the divider
        // positions are in pixels.
        JSplitPane invoicePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(invoiceTree), new JScrollPane(detailTable));
        invoicePane.setDividerLocation(300);
        JSplitPane mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(fileTable), invoicePane);
        mainPane.setDividerLocation(200);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(mainPane, BorderLayout.CENTER);
        setSize(1000, 700);
        setLocationRelativeTo(null);
    }

    public JCheckBox getRecursiveCheckBox() {
        return recursiveCheckBox;
    }

    public JTable getFileTable() {
        return fileTable;
    }

    /**
     * Reads an invoice file and shows the tree of its parts.
     */
    void showInvoice(String path) {
        try {
            // Validation is off here, so any file that parses is shown. If parsing fails, the
            // exception is rethrown unchecked from the selection listener, the field keeps the
            // previous document, and the tree and table stay unchanged.
            document = XMLProcessor.checkInvoiceXML(path, false);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        // The root is labelled with the file name alone; the detail table is emptied because its
        // model was built from the previous document.
        invoiceTree.setModel(new DefaultTreeModel(buildTree(new File(path).getName())));
        detailTable.setModel(new DefaultTableModel());
    }

    /**
     * Builds the tree of the parts of the current invoice.
     */
    InvoiceTreeNode buildTree(String name) {
        // The root's XPath matches every ote:Document in the file, so selecting it lists all of
        // them; the ote prefix resolves because XMLProcessor binds it to the invoice namespace
        // when it parses.
        InvoiceTreeNode root = node(name, "//ote:Document", TableType.DOCUMENT, -1);
        List<Node> documents = document.selectNodes("//ote:Document");
        for (int i = 0; i < documents.size(); i++) {
            // XPath positions start at 1, and the parentheses apply them to the whole match set
            // rather than per parent: the first document, i = 0, becomes (//ote:Document)[1].
            String docPath = "(//ote:Document)[" + (i + 1) + "]";
            InvoiceTreeNode docNode = node(res("invoice.tree.document") + " " + ((Element) documents.get(i)).attributeValue("doc-id"),
                    docPath, TableType.DOCUMENT_DETAIL, -1);
            root.add(docNode);

            String partyPath = docPath + "/ote:DocHeader/ote:Party";
            // The parties node and each party under it share one XPath; only the order j tells
            // createTableModel which party a child shows.
            InvoiceTreeNode partiesNode = node(res("invoice.tree.parties"), partyPath, TableType.PARTY, -1);
            docNode.add(partiesNode);
            List<Node> parties = document.selectNodes(partyPath);
            for (int j = 0; j < parties.size(); j++) {
                String role = ((Element) parties.get(j)).attributeValue("party-role");
                // PartnerRole.valueOf needs the party-role attribute to spell a constant exactly;
                // any other value throws IllegalArgumentException, and a missing one throws
                // NullPointerException, which ends the whole tree build.
                partiesNode.add(node(res(PartnerRole.valueOf(role).getResKey()), partyPath, TableType.PARTY_DETAIL, j));
            }
            docNode.add(node(res("invoice.tree.payment"), docPath + "/ote:DocHeader/ote:PaymentInfo", TableType.PAYMENT_INFO, -1));

            List<Node> itemLists = document.selectNodes(docPath + "/ote:DocDetail/ote:ListOfItems");
            for (int j = 0; j < itemLists.size(); j++) {
                // Each list gets its own positional path, and the list node's XPath selects that
                // list's items, so the list node tables all of them while its children show one
                // item each.
                String listPath = docPath + "/ote:DocDetail/ote:ListOfItems[" + (j + 1) + "]";
                ItemListCategory category = ItemListCategory.valueOf(((Element) itemLists.get(j)).attributeValue("items-category"));
                InvoiceTreeNode listNode = node(res(category.getResKey()), listPath + "/ote:Item", TableType.ITEM_LIST, -1);
                listNode.setItemListCategory(category);
                docNode.add(listNode);
                int items = document.selectNodes(listPath + "/ote:Item").size();
                for (int k = 0; k < items; k++) {
                    // Child labels count from 1 while the order passed on counts from 0: the label
                    // Item 1 carries order 0, the first ote:Item of the list.
                    listNode.add(node(res("invoice.tree.item") + " " + (k + 1), listPath + "/ote:Item", TableType.ITEM_DETAIL, k));
                }
                // The subtotal is added after the items, so it is the last child of its list.
                listNode.add(node(res("invoice.tree.subtotal"), listPath + "/ote:ListOfItemsSubTotal", TableType.ITEM_LIST_SUMMARY, -1));
            }

            List<Node> sumLists = document.selectNodes(docPath + "/ote:DocDetail/ote:ListOfSumItems");
            for (int j = 0; j < sumLists.size(); j++) {
                String listPath = docPath + "/ote:DocDetail/ote:ListOfSumItems[" + (j + 1) + "]";
                // Sum lists repeat the item-list layout with ote:SumItem children and an
                // ote:SubTotal, and read the same items-category attribute, here as an
                // ItemSumListCategory.
                ItemSumListCategory category = ItemSumListCategory.valueOf(((Element) sumLists.get(j)).attributeValue("items-category"));
                InvoiceTreeNode listNode = node(res(category.getResKey()), listPath + "/ote:SumItem", TableType.SUM_ITEM_LIST, -1);
                listNode.setItemSumListCategory(category);
                docNode.add(listNode);
                int items = document.selectNodes(listPath + "/ote:SumItem").size();
                for (int k = 0; k < items; k++) {
                    listNode.add(node(res("invoice.tree.sumitem") + " " + (k + 1), listPath + "/ote:SumItem", TableType.SUM_ITEM_DETAIL, k));
                }
                listNode.add(node(res("invoice.tree.subtotal"), listPath + "/ote:SubTotal", TableType.SUB_TOTAL, -1));
            }
            // Each document's children end up in this order: parties, payment info, item lists,
            // sum-item lists, then the document total.
            docNode.add(node(res("invoice.tree.total"), docPath + "/ote:DocSummary/ote:DocumentTotal", TableType.DOCUMENT_TOTAL, -1));
        }
        return root;
    }

    /**
     * Creates the table model of a part of the current invoice.
     */
    TableModel createTableModel(InvoiceTreeNode node) {
        List<Element> elements = new ArrayList<Element>();
        // Every path built in buildTree ends in an element name, so each matched node can be cast
        // to Element.
        for (Node n : document.selectNodes(node.getXPath())) {
            elements.add((Element) n);
        }
        // a node with an order shows one element of its list, the others the first element
        Element element = node.getOrderInList() >= 0 ? elements.get(node.getOrderInList())
                : elements.isEmpty() ? null : elements.get(0);
        // When the XPath matches nothing, for example a document without PaymentInfo, element is
        // null and is passed as it is to the single-element models; an order at or beyond the
        // match count throws from elements.get instead.
        switch (node.getTableType()) {
            case DOCUMENT:
                return new DocumentTableModel(elements);
            case DOCUMENT_DETAIL:
                return new DetailDocumentModel(new DocumentBean(element));
            case PARTY:
                List<PartyBean> parties = new ArrayList<PartyBean>();
                for (Element e : elements) {
                    parties.add(new PartyBean(e));
                }
                return new PartyTableModel(parties);
            case PARTY_DETAIL:
                return new PartySingleTableModel(new PartyBean(element));
            case PAYMENT_INFO:
                return new PaymentInfoModel(new PaymentInfoBean(element));
            case ITEM_LIST:
                return new ItemListTableModel(elements, node.getItemListCategory());
            case ITEM_DETAIL:
                return new DetailItemListTableModel(element);
            case ITEM_LIST_SUMMARY:
                return new SummaryItemListTableModel(element);
            case SUM_ITEM_LIST:
                return new SumItemListTableModel(elements, node.getItemSumListCategory());
            case SUM_ITEM_DETAIL:
                return new DetailSumItemTableModel(element);
            case SUB_TOTAL:
                return new SubTotalTableModel(element);
            default:
                // buildTree reaches this branch only with DOCUMENT_TOTAL nodes.
                return new DocumentTotalTableModel(element);
        }
    }

    private void showTable(InvoiceTreeNode node) {
        // setModel rebuilds the columns, which drops their widths, so the party widths must be set
        // after it; the loop assumes the model has at least as many columns as
        // PartyTableModel.columnWidths has entries.
        detailTable.setModel(createTableModel(node));
        if (node.getTableType() == TableType.PARTY) {
            for (int i = 0; i < PartyTableModel.columnWidths.length; i++) {
                detailTable.getColumnModel().getColumn(i).setPreferredWidth(PartyTableModel.columnWidths[i]);
            }
        }
    }

    /**
     * An order of -1 marks a node that shows all matched elements or the first one; 0 and above
     * picks that element of the match list.
     */
    private static InvoiceTreeNode node(String name, String xPath, TableType tableType, int orderInList) {
        InvoiceTreeNode node = new InvoiceTreeNode(name);
        node.setXPath(xPath);
        node.setTableType(tableType);
        node.setOrderInList(orderInList);
        return node;
    }

    private JMenuItem menuItem(String key, ActionListener listener) {
        // The key is looked up once, so the item keeps the text the bundle gives at construction.
        JMenuItem item = new JMenuItem(res(key));
        item.addActionListener(listener);
        return item;
    }

    private static String res(String key) {
        // As UtilRulesTest shows, a key missing from the bundle comes back unchanged, so a wrong
        // key shows as its own text rather than failing.
        return MainResources.getResource().getString(key);
    }
}
