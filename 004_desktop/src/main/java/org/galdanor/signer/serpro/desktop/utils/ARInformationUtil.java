package org.galdanor.signer.serpro.desktop.utils;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilitário para extração e exibição de informações da Autoridade de Registro
 * (AR) de certificados ICP-Brasil
 *
 */
public class ARInformationUtil {

	private static final Logger logger = LoggerFactory.getLogger(ARInformationUtil.class);

	// OIDs para informações da Autoridade de Registro (AR)
	private static final String OID_CNPJ_AR = "2.16.76.1.4.5.1";
	private static final String OID_NOME_AR = "2.16.76.1.4.5.2";

	/**
	 * Extrai e exibe informações da Autoridade de Registro (AR) do certificado
	 *
	 * @param cert Certificado a ser analisado
	 */
	public static void logARInformation(X509Certificate cert) {
		// A null certificate logs nothing at all. Extraction errors still log both fields as not
		// identified.
		if (cert == null) {
			return;
		}

		try {
			String cnpjAR = extractOtherName(cert, OID_CNPJ_AR);
			String nomeAR = extractOtherName(cert, OID_NOME_AR);

			if (cnpjAR == null)
				cnpjAR = "não identificado";
			if (nomeAR == null)
				nomeAR = "não identificado";

			logger.info("CNPJ da Autoridade de Registro (AR): " + cnpjAR);
			logger.info("Nome da Autoridade de Registro (AR): " + nomeAR);
		} catch (Exception e) {
			logger.error("Erro ao tentar extrair informações da AR: " + e.getMessage());
			logger.info("CNPJ da Autoridade de Registro (AR): não identificado");
			logger.info("Nome da Autoridade de Registro (AR): não identificado");
		}
	}

	/**
	 * Obtém o CNPJ da Autoridade de Registro (AR)
	 *
	 * @param cert Certificado a ser analisado
	 * @return CNPJ da AR ou null se não for possível extrair
	 */
	public static String getCnpjAR(X509Certificate cert) {
		// A null certificate throws inside extractOtherName and ends up here as null.
		try {
			return extractOtherName(cert, OID_CNPJ_AR);
		} catch (Exception e) {
			logger.debug("Falha ao obter CNPJ AR: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Obtém o Nome da Autoridade de Registro (AR)
	 *
	 * @param cert Certificado a ser analisado
	 * @return Nome da AR ou null se não for possível extrair
	 */
	public static String getNameAR(X509Certificate cert) {
		try {
			return extractOtherName(cert, OID_NOME_AR);
		} catch (Exception e) {
			logger.debug("Falha ao obter Nome AR: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Extrai os dados da AR do certificado X.509.
	 * <p>
	 * Os dados são armazenados na extensão subjectAlternativeName como uma
	 * extensão do tipo otherName.
	 *
	 * @param cert      O certificado ICP-Brasil
	 * @param oidToFind OID do otherName procurado
	 * @return String com o valor do Other Name ou null caso não encontrado
	 * @throws Exception Caso ocorra algum erro na manipulação do ASN.1
	 */
	private static String extractOtherName(X509Certificate cert, String oidToFind) throws Exception {
		// The subjectAltName extension comes back as DER OCTET STRING bytes that wrap the
		// GeneralNames SEQUENCE. The next lines unwrap that outer layer before parsing. A
		// certificate without the extension yields null, not an exception.
		byte[] extensionValue = cert.getExtensionValue(Extension.subjectAlternativeName.getId());
		if (extensionValue == null) {
			return null;
		}

		ASN1Primitive primitive = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(extensionValue).getOctets());

		ASN1Sequence sequence = ASN1Sequence.getInstance(primitive);
		for (int i = 0; i < sequence.size(); i++) {
			GeneralName gn = GeneralName.getInstance(sequence.getObjectAt(i));
			if (gn.getTagNo() == GeneralName.otherName) {
				// An otherName is a SEQUENCE of type-id OID at index 0 and the value at index 1.
				ASN1Sequence otherNameSeq = ASN1Sequence.getInstance(gn.getName());

				ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(otherNameSeq.getObjectAt(0));

				if (oid.getId().equals(oidToFind)) {
					ASN1Encodable value = otherNameSeq.getObjectAt(1);
					String result = null;

					// Tratamento robusto para diferentes tipos de valor (Tagged vs Untagged)
					if (value instanceof ASN1TaggedObject) {
						ASN1TaggedObject tagged = (ASN1TaggedObject) value;
						ASN1Primitive baseObject = tagged.getBaseObject().toASN1Primitive();
						if (baseObject instanceof ASN1String) {
							result = ((ASN1String) baseObject).getString();
						} else if (baseObject instanceof ASN1OctetString) {
							// Octets are decoded with the platform default charset, so non-ASCII
							// bytes may read differently across machines.
							result = new String(((ASN1OctetString) baseObject).getOctets());
						}
					} else if (value instanceof ASN1String) {
						result = ((ASN1String) value).getString();
					}

					if (result != null) {
						result = result.trim();

						// Sanitização específica para CNPJ (remove pontuação e caracteres extras)
						if (OID_CNPJ_AR.equals(oidToFind)) {
							// Strips dots, hyphens, slashes and spaces, then upper-cases the
							// result. For example, "12.345.678/0001-90" becomes "12345678000190".
							// This applies only to the CNPJ OID, so the AR name keeps its
							// punctuation.
							result = result.replaceAll("[.\\-/ ]", "").toUpperCase();
						}

						// The first otherName whose OID matches and yields a string wins. Later
						// duplicates are ignored.
						return result;
					}
				}
			}
		}
		return null;
	}

}
