/*
 * Checks a VerifyRequest before verification: the type must be non-blank, then the fields that
 * type requires are checked. Each failed check logs its message and throws ValidationException, so
 * only the first problem found is reported. The type is trimmed and lowercased before matching.
 * The file type and any unrecognized type pass with no further checks.
 */
package org.galdanor.signer.serpro.desktop.validation;

import java.util.Base64;

import org.galdanor.signer.serpro.desktop.command.verifier.VerifyRequest;
import org.galdanor.signer.serpro.desktop.exception.ValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validador para requisições relacionadas a PDFs.
 */
public class PdfRequestValidator {

    private static final Logger logger = LoggerFactory.getLogger(PdfRequestValidator.class);

    /**
     * Valida uma requisição de verificação.
     *
     * @param request a requisição a ser validada
     * @throws ValidationException se a validação falhar
     */
    public void validate(VerifyRequest request) throws ValidationException {
        // Order matters: validateTypeSpecificFields calls getType().toLowerCase() and relies on
        // the check above to rule out a null type.
        validateType(request);
        validateTypeSpecificFields(request);
    }

    private void validateType(VerifyRequest request) throws ValidationException {
        if (request.getType() == null || request.getType().trim().isEmpty()) {
            logger.error("Não foi informado um tipo para validação, use: file||pdf||hash||text||base64");
            throw new ValidationException("Não foi informado um tipo para validação, use: file||pdf||hash||text||base64");
        }
    }

    private void validateTypeSpecificFields(VerifyRequest request) throws ValidationException {
        // Matching ignores case and surrounding spaces, so " PDF " selects the pdf branch.
        String type = request.getType().toLowerCase().trim();

        // There is no default branch, so a type outside the listed cases gets no field checks and
        // passes.
        switch (type) {
            case "pdf":
                validatePdfRequest(request);
                break;
            case "hash":
                validateHashRequest(request);
                break;
            case "text":
                validateTextRequest(request);
                break;
            case "base64":
                validateBase64Request(request);
                break;
            case "file":
                // Para "file", nenhuma validação adicional é feita aqui
                break;
        }
    }

    private void validatePdfRequest(VerifyRequest request) throws ValidationException {
        if (request.getInputData() == null || request.getInputData().trim().isEmpty()) {
            logger.error("Não foi fornecido (inputData) o arquivo PDF (em base64) para ser validado");
            throw new ValidationException("Não foi fornecido (inputData) o arquivo PDF (em base64) para ser validado");
        }

        // Valida o tamanho do PDF em base64
        if (request.getInputData().length() > PdfValidationConstants.MAX_PDF_SIZE_BYTES) {
            // The limit applies to the Base64 text length, 280,000,000 characters, which decodes
            // to at most 210,000,000 bytes (3 bytes per 4 characters), about the 200MB in the
            // message.
            logger.error("PDF excede tamanho máximo permitido (200MB)");
            throw new ValidationException("PDF excede tamanho máximo permitido (200MB)");
        }

        // Valida se é um Base64 válido
        if (!isValidBase64(request.getInputData())) {
            logger.error("inputData não está em Base64 válido");
            throw new ValidationException("inputData não está em Base64 válido");
        }
    }

    private void validateHashRequest(VerifyRequest request) throws ValidationException {
        if (request.getInputData() == null || request.getInputData().trim().isEmpty()) {
            logger.error("Não foi fornecido (inputData) um resumo de arquivo (Hash) para ser validado");
            throw new ValidationException("Não foi fornecido (inputData) um resumo de arquivo (Hash) para ser validado");
        }
        // Hash and text requests need both inputData and inputSignature, while base64 requests
        // need only the signature.
        if (request.getInputSignature() == null || request.getInputSignature().trim().isEmpty()) {
            logger.error("Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada");
            throw new ValidationException("Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada");
        }
    }

    private void validateTextRequest(VerifyRequest request) throws ValidationException {
        if (request.getInputData() == null || request.getInputData().trim().isEmpty()) {
            logger.error("Não foi fornecido (inputData) um texto para ser validado");
            throw new ValidationException("Não foi fornecido (inputData) um texto para ser validado");
        }

        if (request.getInputSignature() == null || request.getInputSignature().trim().isEmpty()) {
            logger.error("Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada");
            throw new ValidationException("Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada");
        }
    }

    private void validateBase64Request(VerifyRequest request) throws ValidationException {

        if (request.getInputSignature() == null || request.getInputSignature().trim().isEmpty()) {
            logger.error("Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada");
            throw new ValidationException("Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada");
        }
    }

    /**
     * Valida se uma string é Base64 válida.
     *
     * @param data a string a ser validada
     * @return true se é Base64 válido, false caso contrário
     */
    private boolean isValidBase64(String data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        try {
            // The decoded bytes are discarded and only success matters. The MIME decoder skips
            // line breaks and other characters outside the Base64 alphabet, so wrapped text
            // passes, but malformed padding still throws.
            Base64.getMimeDecoder().decode(data);
            return true;
        } catch (IllegalArgumentException e) {
            logger.debug("Base64 inválido: " + e.getMessage());
            return false;
        }
    }
}
