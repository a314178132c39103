/*
 * Copies what the screen needs from one SignatureInformations into fixed fields, taking the
 * signer's name and CPF/CNPJ from the first certificate of the chain. Errors and warnings go into
 * new lists, so Verify can add to validatorErrors without touching the library's data; isHasError
 * combines the invalid flag with those errors.
 */
package org.galdanor.signer.serpro.desktop.command.verifier;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.galdanor.signer.core.extension.BasicCertificate;
import org.galdanor.signer.policy.impl.cades.SignatureInformations;
import org.galdanor.signer.serpro.desktop.utils.CpfCnpjUtils;

/**
 * Validação de uma assinatura: assinante, CPF/CNPJ, data, política, erros e avisos.
 */
public class VerifySignerResponse {

    private final String assinante;
    private final String valCPF_CNPJ;
    private final Date signDate;
    private final String signaturePolicy;
    private final boolean invalidSignature;
    /**
     * Package-private so Verify can add the document's later changes.
     */
    final List<String> validatorErrors;
    private final List<String> validatorWarnings;

    VerifySignerResponse(SignatureInformations info) {
        // An empty chain leaves the placeholder name and an empty CPF/CNPJ.
        X509Certificate cert = info.getChain().isEmpty() ? null : info.getChain().getFirst();
        String name = "Assinante não identificado";
        String cpfCnpj = "";
        if (cert != null) {
            try {
                name = new BasicCertificate(cert).getName();
                cpfCnpj = CpfCnpjUtils.extractCpfFromOtherNameDirect(cert);
            } catch (IllegalArgumentException e) {
                name = cert.getSubjectX500Principal().getName();
            }
        }
        this.assinante = name;
        this.valCPF_CNPJ = cpfCnpj;
        this.signDate = info.getSignDate();
        // Null when the signature carries no policy.
        this.signaturePolicy = info.getSignaturePolicy() == null ? null : info.getSignaturePolicy().getSignPolicyURI();
        this.invalidSignature = info.isInvalidSignature();
        this.validatorErrors = new ArrayList<>(info.getValidatorErrors());
        this.validatorWarnings = new ArrayList<>(info.getValidatorWarnins());
    }

    public String getAssinante() {
        return assinante;
    }

    public String getValCPF_CNPJ() {
        return valCPF_CNPJ;
    }

    public Date getSignDate() {
        return signDate;
    }

    public String getSignaturePolicy() {
        return signaturePolicy;
    }

    public boolean isHasError() {
        return invalidSignature || !validatorErrors.isEmpty();
    }

    public List<String> getValidatorErrors() {
        return validatorErrors;
    }

    public boolean isHasWarning() {
        return !validatorWarnings.isEmpty();
    }

    public List<String> getValidatorWarnings() {
        return validatorWarnings;
    }
}
