package org.galdanor.signer.serpro.desktop.utils;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.util.Store;
import org.galdanor.signer.core.extension.BasicCertificate;

/**
 * Identificador avançado de tipos de certificados em assinaturas PDF.
 * 
 * Esta classe realiza análise detalhada dos certificados utilizados em
 * assinaturas digitais PDF, distinguindo entre: - ICP-Brasil (e-CPF, e-CNPJ,
 * Certificado de Equipamento) - Selo Eletrônico - GOV.BR - Identificação de
 * plataformas específicas (NeoSigner, Assinador Serpro, etc.)
 * 
 */
public class CertificateTypeIdentifier {

	private static final Logger LOGGER = Logger.getLogger(CertificateTypeIdentifier.class.getName());

	// Normalização de patterns
	private static final String GOVBR_ISSUER_PATTERN = "Gov.br|Governo Federal|Autoridade Certificadora do Sistema de Governo|Gov-Br";
	private static final String GOVBR_SUBJECT_PATTERN = "Gov.br";
	private static final String NEOSIGNER_ISSUER_PATTERN = "Neosigner|Neo ID|Assinador Digital em Nuvem|SERPRO.*NeoSigner";
	private static final String NEOSIGNER_SUBJECT_PATTERN = "Neosigner|Assinador Digital em Nuvem";
	private static final String NEOSIGNER_PLATFORM_PATTERN = "Plataforma de Assinaturas do Serpro|Plataforma Neosigner";
	private static final String ASSINADOR_SERPRO_PATTERN = "Assinador Serpro";
	private static final String GOVBR_PLATFORM_PATTERN = "Assinador Gov.br|Gov.br";
	private static final String DOCUSIGN_PLATFORM_PATTERN = "DocuSign|docusign";
	private static final String SERPRO_ROOT_PATTERN = "Autoridade Certificadora.*SERPRO|SERPRO.*Raiz";

	/**
	 * Enum para categorizar os tipos de certificados suportados
	 */
	public enum CertificateType {
		ICP_BRASIL("ICP-Brasil"), SELO_ELETRONICO("Selo eletrônico"), NEOSIGNER("Neosigner"),
		GOV_BR("Assinatura eletrônica"), UNKNOWN("Desconhecido");

		private final String description;

		CertificateType(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * Enum para identificar plataformas de assinatura específicas
	 */
	public enum SignaturePlatform {
		NEOSIGNER("Neosigner"), ASSINADOR_SERPRO("Assinador Serpro"), SERPRO_ID("SerproID"), GOV_BR("Gov.br"),
		DOCUSIGN("DocuSign"), UNKNOWN("Desconhecida");

		private final String description;

		SignaturePlatform(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * Classe para armazenar informações detalhadas sobre uma assinatura
	 */
	public static class SignatureInfo {
		private final int signatureNumber;
		private String name;
		private String reason;
		private Calendar signDate;
		private String issuer;
		private String subject;
		private List<CertificateType> certificateTypes;
		private SignaturePlatform platform;
		private boolean hasTimestamp;
		private boolean isLTV;
		private String error;

		/**
		 * The platform starts as UNKNOWN and both flags start false. analyzeSignature relies on
		 * UNKNOWN to decide whether the reason text is consulted.
		 */
		public SignatureInfo(int signatureNumber) {
			this.signatureNumber = signatureNumber;
			this.certificateTypes = new ArrayList<>();
			this.platform = SignaturePlatform.UNKNOWN;
			this.hasTimestamp = false;
			this.isLTV = false;
		}

		public void addCertificateType(CertificateType type) {
			certificateTypes.add(type);
		}

		// Getters e Setters
		public int getSignatureNumber() {
			return signatureNumber;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public Calendar getSignDate() {
			return signDate;
		}

		public void setSignDate(Calendar signDate) {
			this.signDate = signDate;
		}

		public String getIssuer() {
			return issuer;
		}

		public void setIssuer(String issuer) {
			this.issuer = issuer;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		/**
		 * This returns the live list, so changes made by callers show up in toString.
		 */
		public List<CertificateType> getCertificateTypes() {
			return certificateTypes;
		}

		public SignaturePlatform getPlatform() {
			return platform;
		}

		public void setPlatform(SignaturePlatform platform) {
			this.platform = platform;
		}

		public boolean hasTimestamp() {
			return hasTimestamp;
		}

		public void setHasTimestamp(boolean hasTimestamp) {
			this.hasTimestamp = hasTimestamp;
		}

		public boolean isLTV() {
			return isLTV;
		}

		public void setIsLTV(boolean isLTV) {
			this.isLTV = isLTV;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Assinatura #").append(signatureNumber).append(":\n");

			if (name != null)
				sb.append("  Nome: ").append(name).append("\n");
			if (reason != null)
				sb.append("  Razão: ").append(reason).append("\n");
			// The date is formatted as day/month/year hour:minute:second using Calendar fields.
			if (signDate != null)
				sb.append("  Data: ").append(String.format("%1$td/%1$tm/%1$tY %1$tH:%1$tM:%1$tS", signDate))
						.append("\n");
			if (issuer != null)
				sb.append("  Emissor: ").append(issuer).append("\n");
			if (subject != null)
				sb.append("  Assunto: ").append(subject).append("\n");

			sb.append("  Plataforma de Assinatura: ").append(platform.getDescription()).append("\n");

			sb.append("  Tipo de Certificado: ");
			if (certificateTypes.isEmpty()) {
				sb.append("Nenhum identificado");
			} else {
				for (int i = 0; i < certificateTypes.size(); i++) {
					if (i > 0)
						sb.append(", ");
					sb.append(certificateTypes.get(i).getDescription());
				}
			}
			sb.append("\n");

			sb.append("  Carimbo de Tempo: ").append(hasTimestamp ? "Sim" : "Não").append("\n");
			sb.append("  Assinatura de Longa Duração (LTV): ").append(isLTV ? "Sim" : "Não").append("\n");

			if (error != null)
				sb.append("  Erro: ").append(error).append("\n");

			return sb.toString();
		}
	}

	/**
	 * Identifica todos os tipos de certificados utilizados nas assinaturas de um
	 * PDF.
	 *
	 * @param pdfFile Arquivo PDF a ser analisado
	 * @return Map com informações detalhadas sobre cada assinatura encontrada
	 * @throws IOException Se houver erro na leitura do arquivo
	 */
	public static Map<Integer, SignatureInfo> identifyCertificatesInPdf(File pdfFile) throws IOException {
		Map<Integer, SignatureInfo> signatures = new LinkedHashMap<>();

		// Only an I/O or load failure escapes as IOException. Per-signature failures are captured
		// in SignatureInfo.error.
		try (PDDocument document = PDDocument.load(pdfFile)) {
			List<PDSignature> signatureList = document.getSignatureDictionaries();

			if (signatureList.isEmpty()) {
				LOGGER.info("Nenhuma assinatura encontrada no PDF: " + pdfFile.getName());
				return signatures;
			}

			for (int i = 0; i < signatureList.size(); i++) {
				PDSignature signature = signatureList.get(i);
				SignatureInfo info = analyzeSignature(signature, document, i + 1);
				// Keys are 1-based positions in the order PDFBox returns the signature
				// dictionaries. LinkedHashMap keeps that order when iterating.
				signatures.put(i + 1, info);
			}
		}

		return signatures;
	}

	/**
	 * Analisa uma assinatura individual para extrair informações detalhadas.
	 *
	 * @param signature       Assinatura a ser analisada
	 * @param document        Documento PDF para verificação de LTV
	 * @param signatureNumber Número da assinatura (para log/identificação)
	 * @return Informações detalhadas sobre a assinatura
	 */
	private static SignatureInfo analyzeSignature(PDSignature signature, PDDocument document, int signatureNumber) {
		SignatureInfo info = new SignatureInfo(signatureNumber);
		info.setName(signature.getName());
		info.setReason(signature.getReason());
		info.setSignDate(signature.getSignDate());

		try {
			byte[] signatureContent = signature.getContents();

			// With missing or empty contents, no certificate type is recorded, the platform stays
			// UNKNOWN and LTV stays false.
			if (signatureContent != null && signatureContent.length > 0) {
				// Processa a assinatura CMS
				CMSSignedData cmsSignedData = new CMSSignedData(signatureContent);
				SignerInformationStore signers = cmsSignedData.getSignerInfos();

				// Analisa cada signatário (geralmente apenas um por assinatura PDF)
				for (SignerInformation signer : signers.getSigners()) {
					// Identifica o tipo de certificado
					CertificateType type = identifyCertificateType(cmsSignedData, signer);
					info.addCertificateType(type);

					// Verifica timestamp
					if (hasTimestamp(signer)) {
						info.setHasTimestamp(true);
					}

					// Obtém certificado do signatário
					X509CertificateHolder certHolder = getCertificateFromSigner(cmsSignedData, signer);
					if (certHolder != null) {
						info.setIssuer(certHolder.getIssuer().toString());
						info.setSubject(certHolder.getSubject().toString());
					}

					// Busca por padrões específicos nos certificados embutidos
					Store<X509CertificateHolder> certStore = cmsSignedData.getCertificates();
					Collection<X509CertificateHolder> allCertHolders = certStore.getMatches(null);

					boolean platformIdentified = false;
					if (certHolder != null) {
						String sSubject = certHolder.getSubject().toString();
						String sIssuer = certHolder.getIssuer().toString();

						// The end-entity is tested first. Here the subject is also checked against
						// the GOV.BR issuer markers, which are broader than GOVBR_SUBJECT_PATTERN.
						if (matchesPattern(sSubject, NEOSIGNER_SUBJECT_PATTERN)
								|| matchesPattern(sSubject, "Autoridade Certificadora Assinador SERPRO Final")
								|| matchesPattern(sSubject, "NeoSigner")) {
							info.setPlatform(SignaturePlatform.NEOSIGNER);
							platformIdentified = true;
						} else if (matchesPattern(sSubject, GOVBR_ISSUER_PATTERN)
								|| matchesPattern(sIssuer, GOVBR_ISSUER_PATTERN)) {
							info.setPlatform(SignaturePlatform.GOV_BR);
							platformIdentified = true;
						}
					}

					// Se não identificado no end-entity, procura na cadeia
					if (!platformIdentified) {
						for (X509CertificateHolder ch : allCertHolders) {
							String subject = ch.getSubject().toString();
							String issuer = ch.getIssuer().toString();

							if (matchesPattern(subject, NEOSIGNER_ISSUER_PATTERN)
									|| matchesPattern(issuer, NEOSIGNER_ISSUER_PATTERN)) {
								info.setPlatform(SignaturePlatform.NEOSIGNER);
								platformIdentified = true;
								break;
							} else if (matchesPattern(subject, GOVBR_ISSUER_PATTERN)
									|| matchesPattern(issuer, GOVBR_ISSUER_PATTERN)) {
								info.setPlatform(SignaturePlatform.GOV_BR);
								platformIdentified = true;
								break;
							}
						}
					}

					// Se ainda não identificado e é cert ICP-Brasil, checa cadeias da autoridade do
					// SERPRO de assinaturas
					if (!platformIdentified
							&& (type == CertificateType.ICP_BRASIL || type == CertificateType.SELO_ELETRONICO)) {

						// Procura por cert na cadeia/assinatura embutidos que sejam específicos do
						// SERPRO
						boolean hasSerproInChain = false;
						for (X509CertificateHolder ch : allCertHolders) {
							if (matchesPattern(ch.getSubject().toString(), SERPRO_ROOT_PATTERN)) {
								hasSerproInChain = true;
								break;
							}
						}

						if (hasSerproInChain) {
							info.setPlatform(SignaturePlatform.ASSINADOR_SERPRO);
							platformIdentified = true;
						}
					}
				}

				// SEGUNDA ITERAÇÃO: Analisa a razão da assinatura para identificar plataforma
				if (info.getPlatform() == SignaturePlatform.UNKNOWN && signature.getReason() != null) {
					if (matchesPattern(signature.getReason(), NEOSIGNER_PLATFORM_PATTERN)) {
						info.setPlatform(SignaturePlatform.NEOSIGNER);
					} else if (matchesPattern(signature.getReason(), ASSINADOR_SERPRO_PATTERN)) {
						info.setPlatform(SignaturePlatform.ASSINADOR_SERPRO);
					} else if (matchesPattern(signature.getReason(), GOVBR_PLATFORM_PATTERN)) {
						info.setPlatform(SignaturePlatform.GOV_BR);
					} else if (matchesPattern(signature.getReason(), DOCUSIGN_PLATFORM_PATTERN)) {
						info.setPlatform(SignaturePlatform.DOCUSIGN);
					}
				}

				// Verifica se é LTV
				info.setIsLTV(checkIfLTV(document, signature));
			}

		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Erro ao analisar assinatura " + signatureNumber, e);
			info.addCertificateType(CertificateType.UNKNOWN);
			info.setError(e.getMessage());

			// Tenta identificar a plataforma pela razão mesmo em caso de erro
			if (info.getPlatform() == SignaturePlatform.UNKNOWN && signature.getReason() != null) {
				if (matchesPattern(signature.getReason(), NEOSIGNER_PLATFORM_PATTERN)) {
					info.setPlatform(SignaturePlatform.NEOSIGNER);
				} else if (matchesPattern(signature.getReason(), ASSINADOR_SERPRO_PATTERN)) {
					info.setPlatform(SignaturePlatform.ASSINADOR_SERPRO);
				} else if (matchesPattern(signature.getReason(), GOVBR_PLATFORM_PATTERN)) {
					info.setPlatform(SignaturePlatform.GOV_BR);
				}
			}
		}

		return info;
	}

	/**
	 * Identifica o tipo de certificado de um signatário.
	 *
	 * @param cmsData Dados da assinatura CMS
	 * @param signer  Informações do signatário
	 * @return Tipo de certificado identificado
	 */
	private static CertificateType identifyCertificateType(CMSSignedData cmsData, SignerInformation signer) {
		try {
			X509CertificateHolder certHolder = getCertificateFromSigner(cmsData, signer);

			if (certHolder == null) {
				return CertificateType.UNKNOWN;
			}

			// Converte para X509Certificate para usar com BasicCertificate
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certHolder);
			BasicCertificate bc = new BasicCertificate(cert);

			// Verifica issuer e subject para identificar GOV.BR (certificados
			// institucionais)
			String issuer = certHolder.getIssuer().toString();
			String subject = certHolder.getSubject().toString();

			// Verifica se é certificado do GOV.BR (pode ser institucional ou cidadão)
			if (matchesPattern(issuer, GOVBR_ISSUER_PATTERN) || matchesPattern(subject, GOVBR_SUBJECT_PATTERN)) {
				return CertificateType.GOV_BR;
			}

			// Verifica se é certificado do Neosigner pelo issuer/subject
			if (matchesPattern(issuer, NEOSIGNER_ISSUER_PATTERN)
					|| matchesPattern(subject, NEOSIGNER_SUBJECT_PATTERN)) {
				return CertificateType.NEOSIGNER;
			}

			// Checa se há algum certificado da cadeia de Neosigner
			try {
				Store<X509CertificateHolder> certStore = cmsData.getCertificates();
				Collection<X509CertificateHolder> allCerts = certStore.getMatches(null);

				for (X509CertificateHolder ch : allCerts) {
					String chainSubject = ch.getSubject().toString();
					if (matchesPattern(chainSubject, NEOSIGNER_ISSUER_PATTERN)) {
						return CertificateType.NEOSIGNER;
					}
				}
			} catch (Exception e) {
				// Se falhar, continua com a verificação normal
				LOGGER.log(Level.FINE, "Erro ao verificar cadeia NeoSigner", e);
			}

			// Verifica para outros tipos usando a classe BasicCertificate
			if (bc.hasCertificateSE()) {
				return CertificateType.SELO_ELETRONICO;
			}

			if (bc.hasCertificatePF() || bc.hasCertificatePJ() || bc.hasCertificateEquipment()) {
				return CertificateType.ICP_BRASIL;
			}

		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Erro ao identificar tipo de certificado", e);
		}

		return CertificateType.UNKNOWN;
	}

	/**
	 * Obtém o certificado do signatário a partir da assinatura CMS.
	 *
	 * @param cmsData Dados da assinatura CMS
	 * @param signer  Informações do signatário
	 * @return Certificado do signatário ou null se não encontrado
	 */
	private static X509CertificateHolder getCertificateFromSigner(CMSSignedData cmsData, SignerInformation signer) {
		try {
			// Busca o certificado pelo identificador do signatário (SID)
			Store<X509CertificateHolder> certStore = cmsData.getCertificates();
			// The signer certificate is matched by SignerIdentifier. If several certificates
			// match, the first returned is used. No match or an error gives null, and callers then
			// skip issuer/subject.
			Collection<X509CertificateHolder> matches = certStore.getMatches(signer.getSID());

			if (!matches.isEmpty()) {
				return matches.iterator().next();
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Erro ao obter certificado", e);
		}
		return null;
	}

	/**
	 * Verifica se a assinatura contém um carimbo de tempo.
	 *
	 * @param signer Informações do signatário
	 * @return true se a assinatura contém um carimbo de tempo
	 */
	private static boolean hasTimestamp(SignerInformation signer) {
		try {
			// Verifica se o atributo de carimbo de tempo está presente
			// OID para atributo de carimbo de tempo: 1.2.840.113549.1.9.16.2.14
			if (signer.getUnsignedAttributes() == null) {
				// A signer with no unsigned attributes has no timestamp.
				return false;
			}

			// This is the CMS signature-time-stamp-token unsigned attribute. Only its presence is
			// checked, and the token itself is not validated.
			ASN1ObjectIdentifier timestampOID = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;
			if (signer.getUnsignedAttributes().get(timestampOID) == null) {
				return false;
			}

			return true;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Erro ao verificar timestamp", e);
			return false;
		}
	}

	/**
	 * Verifica se a assinatura é LTV (Long-Term Validation).
	 *
	 * @param document  Documento PDF
	 * @param signature Assinatura a ser verificada
	 * @return true se a assinatura é LTV
	 */
	private static boolean checkIfLTV(PDDocument document, PDSignature signature) {
		try {
			// Uma assinatura LTV contém um DSS (Document Security Store)
			if (document.getDocumentCatalog().getCOSObject().containsKey("DSS")) {
				return true;
			}

			// Procura por VRI (Validation Related Information) específicos de assinaturas
			COSBase dss = document.getDocumentCatalog().getCOSObject().getDictionaryObject("DSS");
			if (dss instanceof COSDictionary) {
				COSDictionary dssDict = (COSDictionary) dss;
				if (dssDict.containsKey("VRI")) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Erro ao verificar LTV", e);
			return false;
		}
	}

	/**
	 * Verifica se um certificado é do Neosigner.
	 *
	 * @param cert Certificado a ser verificado
	 * @return true se for certificado do Neosigner
	 */
	public static boolean isNeoSigner(X509Certificate cert) {
		if (cert == null) {
			return false;
		}

		// A null DN is treated as an empty string, which never matches. Only this certificate's
		// own issuer and subject are checked, not embedded chains.
		String issuer = (cert.getIssuerDN() != null) ? cert.getIssuerDN().getName() : "";
		String subject = (cert.getSubjectDN() != null) ? cert.getSubjectDN().getName() : "";

		return matchesPattern(issuer, NEOSIGNER_ISSUER_PATTERN) || matchesPattern(subject, NEOSIGNER_SUBJECT_PATTERN);
	}

	/**
	 * Verifica se uma string corresponde a um padrão com múltiplas alternativas. Os
	 * padrões são separados por '|'.
	 *
	 * @param text    Texto a ser verificado
	 * @param pattern Padrão com alternativas separadas por '|'
	 * @return true se o texto corresponde a qualquer uma das alternativas do padrão
	 */
	private static boolean matchesPattern(String text, String pattern) {
		if (text == null || pattern == null) {
			return false;
		}

		String[] patterns = pattern.split("\\|");
		for (String p : patterns) {
			// Each '|'-separated piece is a case-insensitive substring in which only ".*" stands for
			// any text, as in "SERPRO.*Raiz". Any other dot matches only a literal dot, so "Gov.br"
			// does not match "Govxbr". A null text or pattern is never a match.
			String regex = Arrays.stream(p.toLowerCase().split("\\.\\*", -1)).map(Pattern::quote)
					.collect(Collectors.joining(".*"));
			if (Pattern.compile(regex).matcher(text.toLowerCase()).find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Main para teste da classe.
	 */
	public static void main(String[] args) {
		System.out.println("Utilitário CertificateTypeIdentifier refatorado para usar galdanor-signer.");
	}

}
