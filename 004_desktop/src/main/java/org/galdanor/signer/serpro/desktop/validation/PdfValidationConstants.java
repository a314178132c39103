package org.galdanor.signer.serpro.desktop.validation;

/**
 * Constantes centralizadas para validação de PDF.
 */
public final class PdfValidationConstants {

    /** Tamanho máximo do PDF em Base64 (cerca de 200MB decodificados) */
    public static final int MAX_PDF_SIZE_BYTES = 280_000_000;

    /** Tamanho mínimo de modificação a considerar incremental: 100 bytes */
    public static final int MIN_INCREMENTAL_CHANGE_SIZE = 100;

    private PdfValidationConstants() {
        // Classe de constantes - não pode ser instanciada
    }

    /** Palavras-chave para detectar assinaturas em PDFs */
    public static final String[] SIGNATURE_KEYWORDS = {
            "/FT /Sig",
            "/Widget",
            "/ByteRange"
    };

    /** Palavras-chave para detectar informações de validação de longo prazo (LTV) */
    public static final String[] LTV_KEYWORDS = {
            "/DSS",
            "/VRI"
    };

    /** Palavras-chave para detectar formulários */
    public static final String[] FORM_KEYWORDS = {
            "/AcroForm",
            "/Fields"
    };

    /** Subtipos de anotação */
    public static final String[] ANNOTATION_SUBTYPES = {
            "/Subtype /FreeText",
            "/Subtype /Text",
            "/Subtype /Highlight",
            "/Subtype /Ink",
            "/Subtype /Square",
            "/Subtype /Circle"
    };

    /** Palavras-chave para mudanças suspeitas */
    public static final String[] SUSPICIOUS_CHANGES = {
            "/Type /Page",
            "/Contents",
            "/Annot",
            "/Info",
            "/Metadata"
    };

    /** Mensagens de erro padronizadas */
    public static final class Messages {
        /**
         * PdfRequestValidator repeats these texts as literals instead of referencing them. Editing
         * a message here does not change what it reports.
         */
        public static final String INVALID_EMPTY_INPUT = "inputData não pode ser vazio";
        /**
         * The 200MB refers to decoded size. MAX_PDF_SIZE_BYTES counts Base64 characters:
         * 280,000,000 × 3 / 4 = 210,000,000 decoded bytes, which still fits in an int.
         */
        public static final String INVALID_PDF_SIZE = "PDF excede tamanho máximo permitido (200MB)";
        public static final String INVALID_BASE64 = "inputData não está em Base64 válido";
        /**
         * The listed types must stay in line with the switch cases in PdfRequestValidator.
         */
        public static final String INVALID_TYPE = "Não foi informado um tipo para validação, use: file||pdf||hash||text||base64";
        public static final String INVALID_SIGNATURE_MISSING = "Não foi fornecida (inputSignature) a assinatura (em Base64) para ser validada";
        public static final String INVALID_HASH_MISSING = "Não foi fornecido (inputData) um resumo de arquivo (Hash) para ser validado";
        public static final String INVALID_TEXT_MISSING = "Não foi fornecido (inputData) um texto para ser validado";
        public static final String INVALID_PDF_MISSING = "Não foi fornecido (inputData) o arquivo PDF (em base64) para ser validado";
        public static final String PDF_NO_SIGNATURE = "Arquivo não possui assinatura ou é inválido";
        public static final String PDF_CORRUPTED = "PDF corrompido ou inválido";
        public static final String INCREMENTAL_CHANGE_DETECTED = "Foi identificada uma modificação incremental após a assinatura!";
        public static final String INCREMENTAL_CHANGE_SIMPLE = "Alteração no documento detectada após a primeira assinatura";
    }
}
