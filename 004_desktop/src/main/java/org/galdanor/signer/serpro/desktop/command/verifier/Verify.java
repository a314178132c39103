/*
 * Turns a verification request into a VerifyResponse without throwing: it checks the request,
 * decodes the PDF, has VerifyPDFSignature check its signatures and wraps each in a
 * VerifySignerResponse. Failures end as hasError with a message.
 */
package org.galdanor.signer.serpro.desktop.command.verifier;

import java.util.Base64;
import java.util.List;

import org.galdanor.signer.policy.impl.cades.SignatureInformations;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;
import org.galdanor.signer.serpro.desktop.exception.ValidationException;
import org.galdanor.signer.serpro.desktop.ui.pdf.VerifyPDFSignature;
import org.galdanor.signer.serpro.desktop.validation.PdfRequestValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Comando de verificação de assinaturas. Esta versão verifica PDFs (tipo "pdf"); uma alteração
 * do documento após a última assinatura conta como erro de cada assinatura verificada.
 */
public class Verify {

    private static final Logger logger = LoggerFactory.getLogger(Verify.class);

    public VerifyResponse doCommand(VerifyRequest request) {
        VerifyResponse response = new VerifyResponse();
        try {
            new PdfRequestValidator().validate(request);
            // The type is compared after lowercasing and trimming, so " PDF " is accepted.
            if (!"pdf".equals(request.getType().toLowerCase().trim())) {
                throw new ValidationException("Tipo de verificação não suportado: " + request.getType());
            }
            VerifyPDFSignature verifier = new VerifyPDFSignature(Base64.getMimeDecoder().decode(request.getInputData()));
            List<SignatureInformations> signatures = verifier.verifySignature();
            // Counted before the list is cut, so it gives the total number of signatures.
            response.numberOfSignatures = signatures.size();
            if (request.isLastSignatureOnly()) {
                // With no signatures this is subList(-1, 0), which throws and is reported through
                // the generic catch below.
                signatures = signatures.subList(signatures.size() - 1, signatures.size());
            }
            List<String> changes = verifier.getIncrementalChanges();
            for (SignatureInformations info : signatures) {
                VerifySignerResponse signer = new VerifySignerResponse(info);
                // Each change made after the last signature is added to the errors of every
                // reported signature, so each of them then counts as in error.
                signer.validatorErrors.addAll(changes);
                response.signerSignatureValidations.add(signer);
            }
        } catch (ValidationException | SerproSignerExcetion e) {
            response.hasError = true;
            response.msgErro = e.getMessage();
        } catch (Exception e) {
            logger.error("Erro na verificação", e);
            response.hasError = true;
            response.msgErro = "Erro na verificação: " + e.getMessage();
        }
        return response;
    }
}
