/*
 * Decides whether a loaded PDF still accepts changes by walking the catalog's Perms, DocMDP and
 * Reference entries to a DocMDP transform. Only a permission P of 1 there forbids editing, and a
 * missing or mistyped step at any level counts as free.
 */
package org.galdanor.signer.serpro.desktop.utils;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Consultas sobre documentos carregados pelo PDFBox.
 */
public final class PDFBoxUtil {

    private PDFBoxUtil() {
    }

    /**
     * Falso quando o documento é certificado (DocMDP) com permissão P=1, que não admite
     * nenhuma alteração, nem novas assinaturas.
     */
    public static boolean isPdfFreeForEditionByDocMDP(PDDocument doc) {
        COSDictionary perms = doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
        if (perms == null) {
            return true;
        }
        COSDictionary signature = perms.getCOSDictionary(COSName.DOCMDP);
        if (signature == null) {
            return true;
        }
        COSBase references = signature.getDictionaryObject(COSName.REFERENCE);
        if (!(references instanceof COSArray)) {
            return true;
        }
        COSArray array = (COSArray) references;
        // Only the first reference whose TransformMethod is DocMDP decides the result; any later
        // ones are not read.
        for (int i = 0; i < array.size(); i++) {
            COSBase ref = array.getObject(i);
            if (ref instanceof COSDictionary
                    && COSName.DOCMDP.equals(((COSDictionary) ref).getCOSName(COSName.TRANSFORM_METHOD))) {
                COSDictionary params = ((COSDictionary) ref).getCOSDictionary(COSName.TRANSFORM_PARAMS);
                // When TransformParams or P is absent the value defaults to 2, so only an explicit
                // P=1 returns false; P=2 or P=3 still allow edits.
                int p = params == null ? 2 : params.getInt(COSName.P, 2);
                return p != 1;
            }
        }
        return true;
    }
}
