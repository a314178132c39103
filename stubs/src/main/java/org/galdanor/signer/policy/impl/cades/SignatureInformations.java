/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.policy.impl.cades;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedList;

import org.galdanor.signer.timestamp.Timestamp;

/**
 * What a verifier found out about one signature: the signer's chain (signer first), dates,
 * time stamp, policy, and the errors and warnings of the check.
 */
public class SignatureInformations {

    private LinkedList<X509Certificate> chain = new LinkedList<>();
    private Date signDate;
    private Date notAfter;
    private Timestamp timeStampSigner;
    private SignaturePolicy signaturePolicy;
    private LinkedList<String> validatorErrors = new LinkedList<>();
    private LinkedList<String> validatorWarnins = new LinkedList<>();
    private boolean invalidSignature;

    public LinkedList<X509Certificate> getChain() {
        return chain;
    }

    public void setChain(LinkedList<X509Certificate> chain) {
        this.chain = chain;
    }

    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public Timestamp getTimeStampSigner() {
        return timeStampSigner;
    }

    public void setTimeStampSigner(Timestamp timeStampSigner) {
        this.timeStampSigner = timeStampSigner;
    }

    public SignaturePolicy getSignaturePolicy() {
        return signaturePolicy;
    }

    public void setSignaturePolicy(SignaturePolicy signaturePolicy) {
        this.signaturePolicy = signaturePolicy;
    }

    public LinkedList<String> getValidatorErrors() {
        return validatorErrors;
    }

    public void setValidatorErrors(LinkedList<String> validatorErrors) {
        this.validatorErrors = validatorErrors;
    }

    public LinkedList<String> getValidatorWarnins() {
        return validatorWarnins;
    }

    public boolean isInvalidSignature() {
        return invalidSignature;
    }

    public void setInvalidSignature(boolean invalidSignature) {
        this.invalidSignature = invalidSignature;
    }
}
