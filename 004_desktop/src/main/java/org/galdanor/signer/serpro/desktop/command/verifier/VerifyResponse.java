package org.galdanor.signer.serpro.desktop.command.verifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de uma verificação: erro do comando, ou a validação de cada assinatura.
 */
public class VerifyResponse {

    boolean hasError;
    String msgErro;
    int numberOfSignatures;
    final List<VerifySignerResponse> signerSignatureValidations = new ArrayList<>();

    public boolean isHasError() {
        return hasError;
    }

    public String getMsgErro() {
        return msgErro;
    }

    /**
     * Válido quando o comando não falhou e nenhuma assinatura verificada tem erro.
     */
    public boolean isValid() {
        if (hasError || signerSignatureValidations.isEmpty()) {
            return false;
        }
        for (VerifySignerResponse signer : signerSignatureValidations) {
            if (signer.isHasError()) {
                return false;
            }
        }
        return true;
    }

    public int getNumberOfSignatures() {
        return numberOfSignatures;
    }

    public List<VerifySignerResponse> getSignerSignatureValidations() {
        return signerSignatureValidations;
    }
}
