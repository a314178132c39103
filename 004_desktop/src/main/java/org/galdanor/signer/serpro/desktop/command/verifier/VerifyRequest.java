package org.galdanor.signer.serpro.desktop.command.verifier;

/**
 * Pedido de verificação: o tipo (file, pdf, hash, text ou base64), os dados em Base64 e, nos tipos
 * destacados, a assinatura.
 */
public class VerifyRequest {

    private String type;
    private String inputData;
    private String inputSignature;
    private boolean lastSignatureOnly;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }

    public String getInputSignature() {
        return inputSignature;
    }

    public void setInputSignature(String inputSignature) {
        this.inputSignature = inputSignature;
    }

    public boolean isLastSignatureOnly() {
        return lastSignatureOnly;
    }

    public void setLastSignatureOnly(boolean lastSignatureOnly) {
        this.lastSignatureOnly = lastSignatureOnly;
    }
}
