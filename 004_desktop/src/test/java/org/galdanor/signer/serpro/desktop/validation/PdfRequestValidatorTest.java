/*
 * Tests PdfRequestValidator by building one VerifyRequest per case. reject expects a
 * ValidationException and returns its message for comparison with PdfValidationConstants.Messages,
 * and accept expects no exception. The cases show which fields each request type needs.
 */
package org.galdanor.signer.serpro.desktop.validation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.galdanor.signer.serpro.desktop.command.verifier.VerifyRequest;
import org.galdanor.signer.serpro.desktop.exception.ValidationException;
import org.junit.jupiter.api.Test;

class PdfRequestValidatorTest {

    private static String reject(String type, String data, String signature) {
        VerifyRequest request = new VerifyRequest();
        request.setType(type);
        request.setInputData(data);
        request.setInputSignature(signature);
        return assertThrows(ValidationException.class, () -> new PdfRequestValidator().validate(request)).getMessage();
    }

    private static void accept(String type, String data, String signature) {
        VerifyRequest request = new VerifyRequest();
        request.setType(type);
        request.setInputData(data);
        request.setInputSignature(signature);
        assertDoesNotThrow(() -> new PdfRequestValidator().validate(request));
    }

    @Test
    void eachTypeChecksItsFields() {
        // A blank type is rejected, and " PDF " passes as the pdf type, so the type is trimmed and
        // case is ignored. "JVBE=Ri0x" fails as Base64 because of its padding in the middle, while
        // a newline inside valid Base64 is tolerated.
        assertEquals(PdfValidationConstants.Messages.INVALID_TYPE, reject(" ", "x", "y"));
        assertEquals(PdfValidationConstants.Messages.INVALID_PDF_MISSING, reject("pdf", " ", null));
        assertEquals(PdfValidationConstants.Messages.INVALID_BASE64, reject(" PDF ", "JVBE=Ri0x", null));
        accept("pdf", "JVBERi0x\nLjQ=", null);
        // hash and text need both data and a signature. base64 needs only the signature, so null
        // data passes. Blank strings count as missing, and file or unknown types pass with no
        // fields at all.
        assertEquals(PdfValidationConstants.Messages.INVALID_HASH_MISSING, reject("hash", null, "c2ln"));
        assertEquals(PdfValidationConstants.Messages.INVALID_SIGNATURE_MISSING, reject("hash", "aGFzaA==", ""));
        assertEquals(PdfValidationConstants.Messages.INVALID_TEXT_MISSING, reject("text", "", "c2ln"));
        assertEquals(PdfValidationConstants.Messages.INVALID_SIGNATURE_MISSING, reject("text", "texto", null));
        assertEquals(PdfValidationConstants.Messages.INVALID_SIGNATURE_MISSING, reject("base64", "dados", " "));
        accept("base64", null, "c2ln");
        accept("file", null, null);
        accept("outro", null, null);
    }
}
