/*
 * Identifies an invoice document by its id plus three classifications: type, level and tax
 * relevancy. The element constructor converts those three attributes into enum constants, while
 * the id stays a plain string. The empty constructor and setters allow building one without XML.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.base.DocumentLevel;
import com.rennerix.oteinvoice.enums.base.DocumentType;
import com.rennerix.oteinvoice.enums.base.TaxRelevancy;

import org.dom4j.Element;

public class DocumentBean {
    private String docId;                   //  1:6  identifikace dokladu
    private DocumentType documentType;      //  2:7  typ dokladu
    private DocumentLevel documentLevel;    //  3:8  uroven dokladu
    private TaxRelevancy taxRelevancy;      //  4:9  danova relevance dokladu

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public DocumentBean() {
    }

    public DocumentBean(Element element) {
        docId           = element.attributeValue("doc-id");
        // `Enum.valueOf` needs the attribute text to match a constant name exactly, case included.
        // An unknown value throws `IllegalArgumentException`, and an absent attribute passes null,
        // which throws `NullPointerException`. So construction fails rather than leaving a field
        // null, unlike `docId`.
        documentType    = DocumentType.valueOf(element.attributeValue("doc-type"));
        documentLevel   = DocumentLevel.valueOf(element.attributeValue("doc-level"));
        taxRelevancy    = TaxRelevancy.valueOf(element.attributeValue("tax-relevancy"));
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public DocumentLevel getDocumentLevel() {
        return documentLevel;
    }

    public void setDocumentLevel(DocumentLevel documentLevel) {
        this.documentLevel = documentLevel;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public TaxRelevancy getTaxRelevancy() {
        return taxRelevancy;
    }

    public void setTaxRelevancy(TaxRelevancy taxRelevancy) {
        this.taxRelevancy = taxRelevancy;
    }

    @Override
    public String toString() {
        // Example output: "[docId=A1,documentType=X,documentLevel=Y,taxRelevancy=Z,]", where the
        // enums print their constant names.
        return new StringBuilder()
                .append("[")
                .append("docId=").append(docId).append(",")
                .append("documentType=").append(documentType).append(",")
                .append("documentLevel=").append(documentLevel).append(",")
                .append("taxRelevancy=").append(taxRelevancy).append(",")
                .append("]").toString();        
    }
}
