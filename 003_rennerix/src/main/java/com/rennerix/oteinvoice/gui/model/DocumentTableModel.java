/*
 * Lists documents in a table with one row per dom4j Element and four columns: id, type, level and
 * tax relevance. The constructor wraps each Element in a DocumentBean, keeping input order.
 * getValueAt reads the bean for the requested row and translates the three enum values through
 * MainResources.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.DocumentBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DocumentTableModel extends AbstractTableModel {

    List<DocumentBean> documentBeans;

    public DocumentTableModel(List<Element> elements) {
        init(elements);
    }

    private void init(List<Element> elements) {
        documentBeans = new ArrayList<DocumentBean>();
        // A null element list makes this loop throw NullPointerException; an empty list gives a
        // table with no rows.
        for (Element e : elements) {
            documentBeans.add(new DocumentBean(e));
        }
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return MainResources.getResource().getString("invoice.enum.document.id");
            case 1:
                return MainResources.getResource().getString("invoice.enum.document.type");
            case 2:
                return MainResources.getResource().getString("invoice.enum.document.level");
            case 3:
                return MainResources.getResource().getString("invoice.enum.document.tax");
            default:
                return null;
        }
    }

    @Override
    public int getRowCount() {
        // A null list gives zero rows instead of a failure.
        if (documentBeans == null) {
            return 0;
        }
        return documentBeans.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // For example, with three elements, row 2 column 1 shows the translated document type of
        // the third element. A row outside 0 to size-1 makes List.get throw
        // IndexOutOfBoundsException.
        switch (col) {
            case 0:
                return documentBeans.get(row).getDocId();
            case 1:
                return MainResources.getResource().getString(documentBeans.get(row).getDocumentType().getResKey());
            case 2:
                return MainResources.getResource().getString(documentBeans.get(row).getDocumentLevel().getResKey());
            case 3:
                return MainResources.getResource().getString(documentBeans.get(row).getTaxRelevancy().getResKey());
            default:
                return null;
        }
    }
}
