package org.galdanor.signer.serpro.desktop.utils;

import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.galdanor.signer.core.extension.BasicCertificate;
import org.galdanor.signer.core.extension.ICPBRCertificatePF;
import org.galdanor.signer.core.extension.ICPBRCertificatePJ;
import org.galdanor.signer.core.extension.ICPBRSubjectAlternativeNames;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that turn CPF/CNPJ values from a certificate into display text. Every extractor
 * returns "" rather than null when nothing is found.
 */
public class CpfCnpjUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(CpfCnpjUtils.class);
    
    /**
     * Formata CPF ou CNPJ para o padrão brasileiro
     * - CPF (mascarado): ***.456.789-**
     * - CNPJ: 12.345.678/0001-90
     * - Se não for CPF nem CNPJ, retorna o valor original
     * 
     * @param value Valor do CPF ou CNPJ
     * @return String formatada + tipo
     */
    public static String formatCpfCnpj(String value) {
        // Null and empty both give "", so callers can concatenate the result without a null check.
        if (value == null || value.isEmpty()) {
            return "";
        }
        
        // Remove pontos, hífens, barras e espaços
        String cleanValue = value.replaceAll("[.\\-/ ]", "").trim().toUpperCase();
        
        // Only exactly 11 digits count as a CPF, and only digits 4 to 9 are shown. For example,
        // "123.456.789-01" gives "CPF: ***.456.789-**".
        if (cleanValue.length() == 11 && cleanValue.matches("[0-9]{11}")) {
            // CPF mascarado: exibe apenas os dígitos centrais
            return String.format("CPF: ***.%s.%s-**",
                    cleanValue.substring(3, 6),
                    cleanValue.substring(6, 9));
        } else if (cleanValue.length() == 14) {
            // CNPJ: 12.345.678/0001-90
            return String.format("CNPJ: %s.%s.%s/%s-%s",
                    cleanValue.substring(0, 2),
                    cleanValue.substring(2, 5),
                    cleanValue.substring(5, 8),
                    cleanValue.substring(8, 12),
                    cleanValue.substring(12, 14));
        }

        // Retorna o valor original caso não seja CPF nem CNPJ
        return value;
    }

    /**
     * Extrai CPF do campo Subject do certificado
     * Procura por padrões como SERIALNUMBER=12345678901, UID=12345678901, etc.
     * 
     * @param subjectDN String com o DN do Subject do certificado
     * @return CPF formatado ou string vazia se não encontrado
     */
    public static String extractCpfFromSubject(String subjectDN) {
        // The patterns are tried in a fixed order: SERIALNUMBER, then UID, then CN, then any
        // standalone 11-digit run. The first match wins, even if a later attribute holds a
        // different number.
        if (subjectDN == null || subjectDN.isEmpty()) {
            return "";
        }
        
        // Padrões comuns para CPF no Subject: SERIALNUMBER=12345678901 ou UID=12345678901
        // Opção 1: SerialNumber
        Pattern serialPattern = Pattern.compile("SERIALNUMBER=([0-9]{11})\\b", Pattern.CASE_INSENSITIVE);
        Matcher serialMatcher = serialPattern.matcher(subjectDN);
        if (serialMatcher.find()) {
            return formatCpfCnpj(serialMatcher.group(1));
        }
        
        // Opção 2: UID
        // Exemplo: UID=12345678901
        Pattern uidPattern = Pattern.compile("UID=([0-9]{11})\\b", Pattern.CASE_INSENSITIVE);
        Matcher uidMatcher = uidPattern.matcher(subjectDN);
        if (uidMatcher.find()) {
            return formatCpfCnpj(uidMatcher.group(1));
        }
        
        // Opção 3: Common Name
        // Exemplo: CN=Nome:12345678901
        Pattern cnPattern = Pattern.compile("CN=[^:]+:([0-9]{11})\\b", Pattern.CASE_INSENSITIVE);
        // The name part cannot contain a colon, so the digits must follow the first colon after
        // "CN=".
        Matcher cnMatcher = cnPattern.matcher(subjectDN);
        if (cnMatcher.find()) {
            return formatCpfCnpj(cnMatcher.group(1));
        }
        
        // Opção 4: Procura por qualquer sequência isolada de 11 dígitos no subject
        Pattern genericPattern = Pattern.compile("\\b([0-9]{11})\\b");
        // The word boundaries reject digits inside longer runs, so a 14-digit CNPJ in the DN never
        // matches here.
        Matcher genericMatcher = genericPattern.matcher(subjectDN);
        if (genericMatcher.find()) {
            return formatCpfCnpj(genericMatcher.group(1));
        }
        
        return "";
    }

    /**
     * Tenta extrair CPF/CNPJ também via chamada direta (fallback).
     * 
     * @param cert Certificado de onde deve ser extraido
     * @return Conteúdo formatado, se encontrado, ou string vazia
     */
    public static String extractCpfFromOtherNameDirect(X509Certificate cert) {
        // The SE type is checked before PF, and PF before PJ. A certificate reporting more than
        // one type yields only the first.
        BasicCertificate bc = new BasicCertificate(cert);
        String raw = "";
        try {
            if (bc.hasCertificateSE()) {
                raw = bc.getICPBRCertificateSE().getCNPJ();
            } else if (bc.hasCertificatePF()) {
                raw = bc.getICPBRCertificatePF().getCPF();
            } else if (bc.hasCertificatePJ()) {
                raw = bc.getICPBRCertificatePJ().getCNPJ();
            }
        } catch (Exception e) {
            logger.debug("Falha na extra\u00e7\u00e3o b\u00e1sica de CPF/CNPJ: " + e.getMessage());
        }
        return (raw != null && !raw.isEmpty()) ? formatCpfCnpj(raw) : "";
    }

    /**
     * Extrai CPF/CNPJ do certificado usando o Galdanor Signer,
     * a partir das extensões ICP-Brasil do SubjectAlternativeName.
     * 
     * @param cert Certificado X509
     * @return CPF/CNPJ formatado ou string vazia se não encontrado
     */
    public static String extractCpfFromCertificate(X509Certificate cert) {
        // PF is tried first. A PF certificate with no CPF falls through to the PJ check instead of
        // returning.
        try {
            // Usa a classe especializada do Galdanor para acessar extensões ICP-Brasil
            ICPBRSubjectAlternativeNames san = new ICPBRSubjectAlternativeNames(cert);
            
            // Verifica se é um certificado de pessoa física
            if (san.isCertificatePF()) {
                ICPBRCertificatePF certPF = san.getICPBRCertificatePF();
                if (certPF != null) {
                    String cpf = certPF.getCPF();
                    if (cpf != null && !cpf.isEmpty()) {
                        return formatCpfCnpj(cpf);
                    }
                }
            }

            // Certificado de pessoa jurídica
            if (san.isCertificatePJ()) {
            	ICPBRCertificatePJ certPJ = san.getICPBRCertificatePJ();
				// A missing PJ extension ends the search with "".
				if (certPJ == null) {
					return "";
				}
				String cnpj = certPJ.getCNPJ();
				if (cnpj != null && !cnpj.isEmpty()) {
					return formatCpfCnpj(cnpj);
				}
			}
        } catch (Exception e) {
             
            logger.debug("N\u00e3o foi poss\u00edvel extrair CPF/CNPJ das extens\u00f5es ICP-Brasil: " + e.getMessage());
        }
        
        return "";
    }
    
  
}
