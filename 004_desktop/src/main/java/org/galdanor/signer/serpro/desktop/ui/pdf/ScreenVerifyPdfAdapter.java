package org.galdanor.signer.serpro.desktop.ui.pdf;

import java.io.File;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.galdanor.signer.core.extension.BasicCertificate;
import org.galdanor.signer.policy.impl.cades.SignatureInformations;
import org.galdanor.signer.serpro.desktop.AppVersion;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.command.cert.CertUtils;
import org.galdanor.signer.serpro.desktop.utils.ARInformationUtil;
import org.galdanor.signer.serpro.desktop.utils.CertificateEnvironmentValidator;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier.CertificateType;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier.SignatureInfo;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier.SignaturePlatform;
import org.galdanor.signer.serpro.desktop.utils.CpfCnpjUtils;
import org.galdanor.signer.serpro.desktop.utils.DateUtils;
import org.galdanor.signer.serpro.desktop.utils.HashUtils;
import org.galdanor.signer.serpro.desktop.utils.NetworkUtils;
import org.galdanor.signer.serpro.desktop.utils.OSUtils;
import org.galdanor.signer.serpro.desktop.utils.StringSemAcentoCaseInsensitive;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adaptador que converte SignatureInformations da biblioteca Galdanor
 * para o modelo usado pela interface serpro-desktop
 */
public class ScreenVerifyPdfAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ScreenVerifyPdfAdapter.class);
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy 'às' HH:mm");
    private static final SimpleDateFormat DATE_FORMAT_SHORT = new SimpleDateFormat("dd/MM/yyyy");

    private ScreenVerifyPdf.StatusValidacao statusGeral;
    private ScreenVerifyPdf.InfoDocumento infoDocumento;
    private List<ScreenVerifyPdf.Assinatura> assinaturas = new ArrayList<>();
    private List<String> alertasGerais = new ArrayList<>();
    private String pdfFilePath; // Armazena caminho do PDF para detecção de plataforma
    private Map<Integer, SignatureInfo> certTypeInfo; // Informações sobre tipo de certificado de cada assinatura

    /**
     * Construtor principal que processa a lista de assinaturas
     */
    public ScreenVerifyPdfAdapter(List<SignatureInformations> signatureInfoList, String fileName) {
        // Ordenar assinaturas por data de assinatura (mais antiga primeiro)
        if (signatureInfoList != null) {
            Collections.sort(signatureInfoList, new Comparator<SignatureInformations>() {
                public int compare(SignatureInformations m1, SignatureInformations m2) {
                    if (m1 == null || m1.getSignDate() == null) {
                        return 0;
                    }
                    if (m2 == null || m2.getSignDate() == null) {
                        return 0;
                    }
                    return m1.getSignDate().compareTo(m2.getSignDate());
                }
            });
        }
        
        // Determinar status geral baseado nas assinaturas
        boolean hasInvalid = false;
        boolean hasIndeterminate = false;

        if (signatureInfoList != null) {
            for (SignatureInformations sigInfo : signatureInfoList) {
                ScreenVerifyPdf.Assinatura assinatura = convertSignature(sigInfo);
                assinaturas.add(assinatura);

                if (assinatura.status == ScreenVerifyPdf.StatusValidacao.INVALIDA) {
                    hasInvalid = true;
                } else if (assinatura.status == ScreenVerifyPdf.StatusValidacao.INDETERMINADA) {
                    hasIndeterminate = true;
                }
            }
        }

        // Definir status geral
        if (hasInvalid) {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.INVALIDA;
        } else if (hasIndeterminate) {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
        } else {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.VALIDA;
        }

        // Criar informações do documento
        String dataValidacao = DATE_FORMAT.format(new Date());
        this.infoDocumento = new ScreenVerifyPdf.InfoDocumento(fileName, dataValidacao, null);
        this.infoDocumento.versaoAssinador = AppVersion.VERSION;
    }

    /**
     * Construtor que aceita o VerifyPDFSignature e valida suas assinaturas
     */
    public ScreenVerifyPdfAdapter(VerifyPDFSignature verifier) throws Exception {
        String fileName = verifier.getFileName();
        List<SignatureInformations> signatureInfoList = verifier.verifySignature();
        
        // Ordenar assinaturas por data de assinatura (mais antiga primeiro)
        if (signatureInfoList != null) {
            Collections.sort(signatureInfoList, new Comparator<SignatureInformations>() {
                public int compare(SignatureInformations m1, SignatureInformations m2) {
                    if (m1 == null || m1.getSignDate() == null) {
                        return 0;
                    }
                    if (m2 == null || m2.getSignDate() == null) {
                        return 0;
                    }
                    return m1.getSignDate().compareTo(m2.getSignDate());
                }
            });
        }
        
        // Determinar status geral baseado nas assinaturas
        boolean hasInvalid = false;
        boolean hasIndeterminate = false;

        if (signatureInfoList != null) {
            for (SignatureInformations sigInfo : signatureInfoList) {
                ScreenVerifyPdf.Assinatura assinatura = convertSignature(sigInfo);
                assinaturas.add(assinatura);

                if (assinatura.status == ScreenVerifyPdf.StatusValidacao.INVALIDA) {
                    hasInvalid = true;
                } else if (assinatura.status == ScreenVerifyPdf.StatusValidacao.INDETERMINADA) {
                    hasIndeterminate = true;
                }
            }
        }

        // Definir status geral
        if (hasInvalid) {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.INVALIDA;
        } else if (hasIndeterminate) {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
        } else {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.VALIDA;
        }

        // Criar informações do documento
        String dataValidacao = DATE_FORMAT.format(new Date());
        this.infoDocumento = new ScreenVerifyPdf.InfoDocumento(fileName, dataValidacao, null);
        this.infoDocumento.versaoAssinador = AppVersion.VERSION;
    }

    /**
     * Método de fábrica estático para criar adaptador a partir do caminho do arquivo
     */
    public static ScreenVerifyPdfAdapter fromPDFFile(String pdfFilePath) throws Exception {
        // Carregar configuração e aplicar timeouts/overrides antes de criar repositórios
        System.setProperty("sun.net.client.defaultConnectTimeout", "5000");
        System.setProperty("sun.net.client.defaultReadTimeout", "5000");
        System.setProperty("org.galdanor.signer.core.ca.manager.aia.disabled", "true");
        
        SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();
        org.galdanor.signer.core.repository.ConfigurationRepo repoConfig = org.galdanor.signer.core.repository.ConfigurationRepo.getInstance();
        
        // Define diretório para cache de LCRs quando o usuário opta por validação offline
        if (config.isLcrCache()){
            var cacheLocal = Paths.get(SerproSignerConfigurations.getPathHomeUser(), 
                    SerproSignerConfigurations.getFolderAssinador()).toString(); 
            repoConfig.setCrlPath(cacheLocal);
            repoConfig.setOnline(false); // modo offline
                    
            logger.info("Validação PDF usando cache de LCR offline: " + repoConfig.getCrlPath());
        }
        
        // Desabilita validação de LCR quando o usuário escolhe prosseguir sem validação
        if (config.isLcrOff()){
            repoConfig.setValidateLCR(false);    
            logger.warn("Validando PDF sem validação de LCR!");
        }
        
        VerifyPDFSignature verifier = new VerifyPDFSignature(pdfFilePath);
        
        // Calcula o hash SHA-256 do documento PDF
        String hashSha256 = HashUtils.calculateSHA256(pdfFilePath);
        
        // Verifica se o PDF contém assinaturas antes de tentar validar
        if (!verifier.testSignature()) {
            logger.warn("PDF sem assinaturas detectado: " + pdfFilePath);
            
            // Cria adaptador com assinaturas vazias
            ScreenVerifyPdfAdapter adapter = new ScreenVerifyPdfAdapter(new ArrayList<>(), verifier.getFileName());
            
            // Define status inválido
            adapter.statusGeral = ScreenVerifyPdf.StatusValidacao.INVALIDA;
            
            // Define pdfFilePath e hash
            adapter.pdfFilePath = pdfFilePath;
            adapter.infoDocumento.hashSha256 = hashSha256;
            
            // Adiciona mensagem nos alertas gerais
            adapter.alertasGerais.add("O arquivo PDF não contém assinaturas digitais");
            
            return adapter;
        }
        
        List<SignatureInformations> sigInfoList = null;
        boolean networkError = false;
        String networkErrorMessage = null;
        
        try {
            sigInfoList = verifier.verifySignature();
        } catch (Exception e) {
            // Verifica se é um problema de conectividade
            String errorMsg = e.getMessage() != null ? e.getMessage() : "";
            Throwable cause = e.getCause();
            String causeMsg = cause != null && cause.getMessage() != null ? cause.getMessage() : "";
            
            if (NetworkUtils.isNetworkError(errorMsg) || 
                NetworkUtils.isNetworkError(causeMsg) ||
                NetworkUtils.isNetworkError(e)) {
                networkError = true;
                networkErrorMessage = "Não foi possível validar a assinatura: sem conexão com a internet. " +
                    "A validação de certificados ICP-Brasil requer acesso à rede para verificar a revogação (CRL/OCSP).";
                logger.warn("Erro de rede durante validação: " + errorMsg);
                
                // Cria lista com uma assinatura inválida contendo o erro de rede
                sigInfoList = new ArrayList<>();
                SignatureInformations errorInfo = new SignatureInformations();
                errorInfo.setInvalidSignature(true);
                java.util.LinkedList<String> errors = new java.util.LinkedList<>();
                errors.add(networkErrorMessage);
                errorInfo.setValidatorErrors(errors);
                sigInfoList.add(errorInfo);
            } else {
                // Outro tipo de erro, propaga normalmente
                throw e;
            }
        }
        
        // Cria adaptador com lista de informações (normais ou de erro)
        ScreenVerifyPdfAdapter adapter = new ScreenVerifyPdfAdapter(sigInfoList, verifier.getFileName());
        
        // Define pdfFilePath após construção para detecção de plataforma
        adapter.pdfFilePath = pdfFilePath;
        
        // Define o hash SHA-256
        adapter.infoDocumento.hashSha256 = hashSha256;
        
        // Se houve erro de rede, marca como indeterminado
        if (networkError) {
            adapter.statusGeral = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
            adapter.alertasGerais.add(networkErrorMessage);
        }
        
        // Identifica o tipo de certificado (ICP-Brasil vs Selo Eletrônico) e plataforma
        try {
            File pdfFile = new File(pdfFilePath);
            adapter.certTypeInfo = CertificateTypeIdentifier.identifyCertificatesInPdf(pdfFile);
            // Atualiza os ícones e nomes nas assinaturas baseado em certTypeInfo
            adapter.applyCertificateTypeInfo();
            // Recalcula status geral após atualizar assinaturas (o erro de rede mantém a indeterminação)
            if (!networkError) {
                adapter.recalcularStatusGeral();
            }
        } catch (Exception e) {
            logger.warn("Não foi possível identificar tipo de certificado: " + e.getMessage());
        }
        
        // Verifica se houve alterações incrementais no documento
        List<String> incrementalChanges = verifier.getIncrementalChanges();
        if (incrementalChanges != null && !incrementalChanges.isEmpty()) {
            logger.info("Alterações incrementais detectadas, marcando assinaturas como inválidas");
            
            // Cria mensagem única consolidada
            String mensagemConsolidada = "Alteração no documento detectada após a primeira assinatura";
            adapter.alertasGerais.add(mensagemConsolidada);
            
            // Log detalhado das alterações (apenas para debug)
            logger.debug("Detalhes das alterações: {}", incrementalChanges);
            
            // Marca o status geral como INVALIDA
            adapter.statusGeral = ScreenVerifyPdf.StatusValidacao.INVALIDA;
            logger.info("Status geral marcado como INVALIDA devido a alterações documentais");
            
            // Marca todas as assinaturas como INVALIDA
            for (ScreenVerifyPdf.Assinatura ass : adapter.assinaturas) {
                ass.status = ScreenVerifyPdf.StatusValidacao.INVALIDA;
                logger.info("Assinatura de '" + ass.nome + "' marcada como INVALIDA devido a alteração documental");
                
                // Adiciona aviso único nos erros
                if (ass.erros == null) {
                    ass.erros = new ArrayList<>();
                }
                ass.erros.add(mensagemConsolidada);
            }
        }
        
        // Calcula o hash SHA-256 do arquivo PDF (caminho do arquivo original)
        try {
            adapter.infoDocumento.hashSha256 = HashUtils.calculateSHA256(pdfFilePath);
        } catch (Exception e) {
            logger.warn("Não foi possível calcular hash SHA-256: " + e.getMessage());
        }
        
        return adapter;
    }
    
    /**
     * Método de fábrica estático para criar adaptador a partir do conteúdo do PDF
     */
    public static ScreenVerifyPdfAdapter fromPDFContent(byte[] pdfContent, String fileName) throws Exception {
        // Carregar configuração e aplicar overrides antes de criar repositórios
        SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();
        org.galdanor.signer.core.repository.ConfigurationRepo repoConfig = org.galdanor.signer.core.repository.ConfigurationRepo.getInstance();
        
        // Define diretório para cache de LCRs quando o usuário opta por validação offline
        if (config.isLcrCache()){
            var cacheLocal = Paths.get(SerproSignerConfigurations.getPathHomeUser(), 
                    SerproSignerConfigurations.getFolderAssinador()).toString(); 
            repoConfig.setCrlPath(cacheLocal);
            repoConfig.setOnline(false); // modo offline
                    
            logger.info("Validação PDF usando cache de LCR offline: " + repoConfig.getCrlPath());
        }
        
        // Desabilita validação de LCR quando o usuário escolhe prosseguir sem validação
        if (config.isLcrOff()){
            repoConfig.setValidateLCR(false);    
            logger.warn("Validando PDF sem validação de LCR!");
        }
        
        VerifyPDFSignature verifier = new VerifyPDFSignature(pdfContent);
        List<SignatureInformations> sigInfoList = verifier.verifySignature();
        
        return new ScreenVerifyPdfAdapter(sigInfoList, fileName);
    }

    /**
     * Converte SignatureInformations da biblioteca para o modelo Assinatura
     */
    private ScreenVerifyPdf.Assinatura convertSignature(SignatureInformations sigInfo) {
        String nome = "Certificado não identificado";
        String cpf = "";
        String data = "(Data não disponível)";
        String emissor = "Emissor não identificado";
        String logoPath = null;
        List<String> erros = new ArrayList<>();
        
        // Campos de timestamp e política
        boolean hasTimestamp = false;
        String signaturePolicy = null;
        String timestampDate = null;
        String signDateFull = null;
        String cnpjAR = null;
        String nomeAR = null;

        // Extrair informações do certificado
        if (sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
            X509Certificate cert = sigInfo.getChain().getFirst();

            // Validar se o ambiente (produção/homologação) do certificado é compatível
            if (!CertificateEnvironmentValidator.isValidForCurrentEnvironment(cert)) {
                String errorMsg = CertificateEnvironmentValidator.getEnvironmentMismatchMessage(cert);
                logger.error(errorMsg);
                List<String> errors = new ArrayList<>();
                errors.add(errorMsg);
                ScreenVerifyPdf.Assinatura invalidAssinatura = new ScreenVerifyPdf.Assinatura(
                        cert.getSubjectDN().getName(), "", "",
                        ScreenVerifyPdf.StatusValidacao.INVALIDA,
                        cert.getIssuerDN().getName(), null, errors);
                invalidAssinatura.hasTimestamp = false;
                invalidAssinatura.signaturePolicy = null;
                return invalidAssinatura;
            }

            try {
                // Tentar extrair nome do certificado
                BasicCertificate bc = new BasicCertificate(cert);

                // Extrair informações CNPJ e nome da AR
                cnpjAR = ARInformationUtil.getCnpjAR(cert);
                nomeAR = ARInformationUtil.getNameAR(cert);
                
                // Fallback se não conseguir extrair do certificado
                if (cnpjAR == null) {
                    cnpjAR = "não identificado";
                }
                if (nomeAR == null) {
                    nomeAR = "não identificado";
                }
                
                logger.info("CNPJ da Autoridade de Registro (AR): " + cnpjAR);
                logger.info("Nome da Autoridade de Registro (AR): " + nomeAR);
                
                // Usar métodos existentes da classe BasicCertificate
                if (bc.hasCertificateSE()) {
                    // Certificado de Selo Eletrônico - usar nome do certificado e CNPJ
                    nome = bc.getName();
                    cpf = CpfCnpjUtils.formatCpfCnpj(bc.getICPBRCertificateSE().getCNPJ());
                } else if (bc.hasCertificatePJ()) {
                    // Certificado Pessoa Jurídica - usar nome do certificado
                    nome = bc.getName();
                    // Tentar adicionar nome do responsável se existir
                    String responsavel = bc.getICPBRCertificatePJ().getResponsibleName();
                    if (responsavel != null && !responsavel.isEmpty()) {
                        nome = nome + " (" + responsavel + ")";
                    }
                    cpf = CpfCnpjUtils.formatCpfCnpj(bc.getICPBRCertificatePJ().getCNPJ());
                    
                    // Fallback: tentar extrair CPF do OtherName
                    if (cpf == null || cpf.isEmpty()) {
                        cpf = CpfCnpjUtils.extractCpfFromOtherNameDirect(cert);
                    }
                } else if (bc.hasCertificateEquipment()) {
                    // Certificado de Equipamento - usar nome do certificado
                    nome = bc.getName();
                    String responsavel = bc.getICPBRCertificateEquipment().getResponsibleName();
                    if (responsavel != null && !responsavel.isEmpty()) {
                        nome = nome + " (" + responsavel + ")";
                    }
                    cpf = CpfCnpjUtils.formatCpfCnpj(bc.getICPBRCertificateEquipment().getCNPJ());
                    
                    // Fallback: tentar extrair CPF do OtherName
                    if (cpf == null || cpf.isEmpty()) {
                        cpf = CpfCnpjUtils.extractCpfFromOtherNameDirect(cert);
                    }
                } else if (bc.hasCertificatePF()) {
                    // Certificado Pessoa Física - usar nome e CPF
                    nome = bc.getName();
                    cpf = CpfCnpjUtils.formatCpfCnpj(bc.getICPBRCertificatePF().getCPF());
                    
                    // Fallback: tentar extrair CPF do OtherName
                    if (cpf == null || cpf.isEmpty()) {
                        cpf = CpfCnpjUtils.extractCpfFromOtherNameDirect(cert);
                    }
                } else {
                    // Fallback genérico
                    nome = bc.getName();
                    // Múltiplas tentativas de extrair CPF
                    cpf = CpfCnpjUtils.extractCpfFromOtherNameDirect(cert);
                    if (cpf == null || cpf.isEmpty()) {
                        cpf = CpfCnpjUtils.extractCpfFromCertificate(cert);
                    }
                    if (cpf == null || cpf.isEmpty()) {
                        cpf = CpfCnpjUtils.extractCpfFromSubject(cert.getSubjectX500Principal().getName());
                    }
                }

                // Extrair emissor da cadeia
                if (sigInfo.getChain().size() > 1) {
                    X509Certificate issuerCert = sigInfo.getChain().get(1);
                    BasicCertificate bcIssuer = new BasicCertificate(issuerCert);
                    emissor = bcIssuer.getName();
                } else {
                    // Usa apenas o CN (Common Name) do IssuerDN, descartando a URL e demais informações
                    // que tornam o texto longo demais para o layout.
                    String issuerDN = cert.getIssuerDN().getName();
                    emissor = issuerDN;
                    
                    try {
                        java.util.regex.Pattern cnPattern = java.util.regex.Pattern.compile("CN=([^,]+)", java.util.regex.Pattern.CASE_INSENSITIVE);
                        java.util.regex.Matcher cnMatcher = cnPattern.matcher(issuerDN);
                        if (cnMatcher.find()) {
                            emissor = cnMatcher.group(1).trim();
                        }
                    } catch (Exception ignoreError) {
                        // Se o regex falhar, mantemos o DN completo.
                    }
                }

            } catch (Exception e) {
                logger.error("Erro ao processar certificado: " + e.getMessage());
            }
        } else {
            logger.warn("Cadeia de certificados ausente para uma das assinaturas.");
        }
        
        // Data da assinatura - tentar getSignDate() primeiro, depois timestamp
        if (sigInfo.getSignDate() != null) {
            data = "Assinatura realizada em " + DATE_FORMAT_SHORT.format(sigInfo.getSignDate());
            // Data completa com hora
            signDateFull = DATE_FORMAT.format(sigInfo.getSignDate());
            logger.debug("Data da assinatura obtida de getSignDate(): " + data);
        } else {
            logger.warn("getSignDate() retornou null - tentando alternativas");
            // Tentar obter data do timestamp
            org.galdanor.signer.timestamp.Timestamp ts = sigInfo.getTimeStampSigner();
            if (ts != null && ts.getTimeStamp() != null) {
                try {
                    String tsString = ts.getTimeStamp();
                    logger.debug("Timestamp disponível: " + tsString);
                    // Procura por padrão: DD/MM/YYYY
                    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(\\d{2}/\\d{2}/\\d{4})");
                    java.util.regex.Matcher matcher = pattern.matcher(tsString);
                    if (matcher.find()) {
                        data = "Assinatura realizada em " + matcher.group(1);
                        logger.debug("Data extraída do timestamp com regex: " + data);
                    } else {
                        // Senão usa o trecho até o primeiro espaço
                        if (tsString.contains(" ")) {
                            String datePart = tsString.split(" ")[0];
                            data = "Assinatura realizada em " + datePart;
                            logger.debug("Data extraída do timestamp por split: " + data);
                        } else {
                            data = "Assinatura realizada em " + tsString;
                            logger.debug("Data do timestamp usada diretamente: " + data);
                        }
                    }
                } catch (Exception e) {
                    logger.warn("Não foi possível obter data do timestamp: " + e.getMessage());
                }
            } else {
                logger.warn("Nem getSignDate() nem timestamp disponíveis para esta assinatura");
            }
        }

        // Validade do certificado (data de expiração)
        String validade = null;
        if (sigInfo.getNotAfter() != null) {
            try {
                validade = DATE_FORMAT_SHORT.format(sigInfo.getNotAfter());
                logger.debug("Data de expiração do certificado: " + validade);
            } catch (Exception e) {
                logger.warn("Erro ao formatar data de expiração: " + e.getMessage());
                validade = null;
            }
        }
        
        // Se validade ainda for null e houver chain, tentar extrair diretamente do certificado
        if (validade == null && sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
            try {
                Date notAfterCert = sigInfo.getChain().getFirst().getNotAfter();
                if (notAfterCert != null) {
                    validade = DATE_FORMAT_SHORT.format(notAfterCert);
                    logger.debug("Data de expiração obtida diretamente do certificado: " + validade);
                }
            } catch (Exception e) {
                logger.warn("Erro ao extrair notAfter do certificado: " + e.getMessage());
            }
        }

        // Informações de timestamp
        org.galdanor.signer.timestamp.Timestamp timestamp = sigInfo.getTimeStampSigner();
        String timestampInfo = null;
        if (timestamp != null) {
            hasTimestamp = true;
            // Não sobrescreve a data da assinatura se já foi definida
            String timestampFormatado = DateUtils.formatarDataCarimbo(timestamp.getTimeStamp());
            // Armazena em campo separado para exibição diferenciada
            timestampDate = timestampFormatado;
            // O carimbo só é anexado à data quando getSignDate() está disponível
            if (sigInfo.getSignDate() != null) {
                timestampInfo = " | Carimbo do tempo: " + timestampFormatado;
            }
        }

        // Informações de política
        if (sigInfo.getSignaturePolicy() != null) {
            try {
                String policyUri = sigInfo.getSignaturePolicy().getSignPolicyURI();
                if (policyUri != null && !policyUri.isEmpty()) {
                    // Extrai nome da política se houver
                    if (policyUri.lastIndexOf("/") >= 0) {
                        signaturePolicy = policyUri.substring(policyUri.lastIndexOf("/") + 1);
                    } else {
                        signaturePolicy = policyUri;
                    }
                    logger.debug("Política de assinatura detectada: " + policyUri);
                }
            } catch (Exception e) {
                logger.debug("Não foi possível obter a política de assinatura: " + e.getMessage());
            }
        }

        // Detecção por cadeia do certificado (NeoSigner/AR)
        boolean isNeoSigner = false;
        if (sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
            java.security.cert.X509Certificate certNeo = sigInfo.getChain().getFirst();
            isNeoSigner = org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier.isNeoSigner(certNeo);
            if (isNeoSigner) {
                logger.debug("Certificado Neosigner detectado pela cadeia");
            }
        }
        
        // Determina se a assinatura é de política avançada (tem timestamp ou é AD-RT/RC/RA)
        boolean isAdvancedPolicy = hasTimestamp;
        if (!isAdvancedPolicy && signaturePolicy != null) {
            StringSemAcentoCaseInsensitive policyNorm = new StringSemAcentoCaseInsensitive(signaturePolicy);
            isAdvancedPolicy = policyNorm.contains("ad_rt") || policyNorm.contains("ad_rc") || policyNorm.contains("ad_ra");
        }
        logger.debug("isNeoSigner=" + isNeoSigner + ", isAdvancedPolicy=" + isAdvancedPolicy);

        // Lê validatorErrors e validatorWarnings
        java.util.LinkedList<String> validatorErrors = sigInfo.getValidatorErrors();
        java.util.LinkedList<String> validatorWarnings = sigInfo.getValidatorWarnins();
        
        // Coleta de observações
        java.util.Set<String> observacoesSet = new java.util.LinkedHashSet<>();

        // Verificar se a assinatura é inválida
        if (sigInfo.isInvalidSignature()) {
            logger.warn("Assinatura marcada como inválida pela biblioteca (isInvalidSignature=true)");

            // Verifica se é apenas um timestamp sem assinatura
            boolean hasChain = sigInfo.getChain() != null && !sigInfo.getChain().isEmpty();

            if (!hasChain && sigInfo.getTimeStampSigner() != null) {
                // Não tem cadeia de certificados, apenas timestamp
                ScreenVerifyPdf.StatusValidacao status = ScreenVerifyPdf.StatusValidacao.INVALIDA;
                erros.add("Este PDF contém apenas carimbo de tempo, sem assinatura digital válida.");
                logger.info("Detectado PDF com apenas timestamp, sem assinatura");
                
                ScreenVerifyPdf.Assinatura assinatura = new ScreenVerifyPdf.Assinatura(
                        nome,
                        cpf,
                        data,
                        status,
                        emissor,
                        logoPath,
                        erros.isEmpty() ? null : erros
                );
                assinatura.validade = validade;
                assinatura.hasTimestamp = false;
                assinatura.signaturePolicy = signaturePolicy;
                assinatura.timestampDate = timestampDate;
                assinatura.signDateFull = signDateFull;
                return assinatura;
            }
            
            // Verifica se é apenas certificado revogado (permite processar para ter indeterminacao)
            boolean isOnlyRevokedCertificate = false;
            if (validatorErrors != null && validatorErrors.size() > 0) {
                isOnlyRevokedCertificate = true;
                // Se houver QUALQUER erro além de revogação, não é apenas revogação
                for (String error : validatorErrors) {
                    if (!error.toLowerCase().contains("revogado") && !error.toLowerCase().contains("revoked")) {
                        isOnlyRevokedCertificate = false;
                        break;
                    }
                }
            }
            
            // Se não for apenas revogação, retorna INVALIDA imediatamente
            if (!isOnlyRevokedCertificate) {
                ScreenVerifyPdf.StatusValidacao status = ScreenVerifyPdf.StatusValidacao.INVALIDA;
                if (validatorErrors != null && !validatorErrors.isEmpty()) {
                    erros.addAll(validatorErrors);
                } else {
                    erros.add("Assinatura inválida ou corrompida.");
                }
                
                ScreenVerifyPdf.Assinatura assinatura = new ScreenVerifyPdf.Assinatura(
                        nome,
                        cpf,
                        data,
                        status,
                        emissor,
                        logoPath,
                        erros.isEmpty() ? null : erros
                );
                assinatura.validade = validade;
                assinatura.hasTimestamp = hasTimestamp;
                assinatura.signaturePolicy = signaturePolicy;
                assinatura.timestampDate = timestampDate;
                assinatura.signDateFull = signDateFull;
                return assinatura;
            }
        }
        
        // Classifica os erros do validador (acesso à LCR, revogação, certificado não ICP-Brasil)
        boolean hasSHA1 = false;
        boolean hasAlteracaoDocumento = false;
        boolean hasNonICPBrasilError = false;
        boolean hasRevokedCertificate = false;
        boolean hasLcrAccessError = false;
        if (validatorErrors != null) {
            for (String error : validatorErrors) {
                StringSemAcentoCaseInsensitive norm = new StringSemAcentoCaseInsensitive(error);
                if (norm.contains("nao foi possivel acessar a lcr") || norm.contains("endereco valido de lcr")) {
                    hasLcrAccessError = true;
                } else if (norm.contains("revogado") || norm.contains("revoked")) {
                    hasRevokedCertificate = true;
                }
                if (norm.contains("nao e icp-brasil") || norm.contains("n\u00c3\u00a3o \u00c3\u00a9 icp-brasil")
                        || norm.contains("nao e icp brasil") || norm.contains("n\u00c3\u00a3o \u00c3\u00a9 icp brasil")) {
                    hasNonICPBrasilError = true;
                } else if ((norm.contains("nao pertence a nenhuma cadeia confiavel")
                        || norm.contains("n\u00c3\u00a3o pertence a nenhuma cadeia confi\u00c3\u00a1vel")) && !hasTimestamp) {
                    // Cadeia não confiável só invalida quando não há carimbo de tempo
                    hasNonICPBrasilError = true;
                }
            }
        }
        
        // Avisos de revogação (exceto mensagens genéricas sobre a lista de revogados)
        if (validatorWarnings != null) {
            for (String warning : validatorWarnings) {
                StringSemAcentoCaseInsensitive warningNorm = new StringSemAcentoCaseInsensitive(warning);
                boolean isLcrListMessage = warningNorm.contains("lista de certificados revogados")
                        || warningNorm.contains("endereco valido de lcr")
                        || warningNorm.contains("nao foi possivel acessar a lcr");
                if ((warningNorm.contains("revogado") || warningNorm.contains("revoked")) && !isLcrListMessage) {
                    hasRevokedCertificate = true;
                }
            }
        }
        
        // FALLBACK: Verifica diretamente se o certificado tem revocation usando parser nativo
        if (!hasRevokedCertificate && sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
            X509Certificate cert = sigInfo.getChain().getFirst();
            Date revocationDate = CertUtils.getRevocationDateAsDate(cert);
            if (revocationDate != null) {
                hasRevokedCertificate = true;
            }
        }
        
        // Determinar status
        ScreenVerifyPdf.StatusValidacao status;

        // Verifica se é assinatura Gov.br (detectada por nome do emissor)
        boolean isGovBr = false;
        if (sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
            for (java.security.cert.X509Certificate chainCert : sigInfo.getChain()) {
                String issuer = chainCert.getIssuerDN().getName().toLowerCase();
                if (issuer.contains("gov.br") || issuer.contains("gov-br") || issuer.contains("governo federal")) {
                    isGovBr = true;
                    break;
                }
            }
        }

        // Erro de acesso à LCR sem certificado revogado (em cadeia confiável ICP-Brasil)
        if (hasLcrAccessError && !hasRevokedCertificate && !hasNonICPBrasilError) {
            if (isNeoSigner || isGovBr) {
                // NeoSigner ou Gov.br sem URL de LCR acessível -> VALIDA
                status = ScreenVerifyPdf.StatusValidacao.VALIDA;
            } else {
                // Outras plataformas (SerproID, Assinador Serpro, etc.) sem LCR acessível
                status = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
                erros.add("Não foi possível verificar o status de revogação: a URL da LCR (Lista de Certificados Revogados) não está presente no certificado. Não é possível confirmar se o certificado está válido ou foi revogado.");
            }
        } else if (hasRevokedCertificate) {
            // Certificado REVOGADO: verificar se assinatura foi antes ou depois da revogação
            boolean canDetermineRevocationTiming = false;
            boolean revokedBeforeSigning = false;
            
            if (sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
                X509Certificate cert = sigInfo.getChain().getFirst();
                Date revocationDate = CertUtils.getRevocationDateAsDate(cert);
                
                // Obtém a data do carimbo de tempo (timestamp da assinatura)
                Date comparisonDate = null;
                org.galdanor.signer.timestamp.Timestamp ts = sigInfo.getTimeStampSigner();
                if (ts != null) {
                    String tsString = ts.getTimeStamp();
                    if (tsString != null && !tsString.isEmpty()) {
                        try {
                            // Parse da data do timestamp
                            SimpleDateFormat tsFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS z", new Locale("pt", "BR"));
                            comparisonDate = tsFormat.parse(tsString);
                        } catch (Exception e) {
                            // Tenta formato alternativo sem milissegundos
                            try {
                                SimpleDateFormat tsFormatAlt = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z", new Locale("pt", "BR"));
                                comparisonDate = tsFormatAlt.parse(tsString);
                            } catch (Exception e2) {
                                comparisonDate = null;
                            }
                        }
                    }
                }
                
                // Comparar datas
                if (revocationDate != null && comparisonDate != null) {
                    revokedBeforeSigning = comparisonDate.after(revocationDate);
                    canDetermineRevocationTiming = true;
                } else {
                    // Não foi possível determinar quando foi revogado
                    canDetermineRevocationTiming = false;
                }
            } else {
                // Sem cadeia de certificado, assume INDETERMINADA
                canDetermineRevocationTiming = false;
            }
            
            if (canDetermineRevocationTiming) {
                if (revokedBeforeSigning) {
                    // Assinatura foi feita DEPOIS da revogação -> INVALIDA
                    status = ScreenVerifyPdf.StatusValidacao.INVALIDA;
                    // Mostra a data completa de revogação na mensagem
                    String revocationDate = null;
                    if (sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
                        X509Certificate cert = sigInfo.getChain().getFirst();
                        revocationDate = CertUtils.getRevocationDate(cert);
                    }
                    if (revocationDate != null) {
                        erros.add("Este certificado foi revogado em " + revocationDate + ". A assinatura foi realizada APÓS a revogação, portanto é inválida.");
                    } else {
                        erros.add("Este certificado estava revogado no momento da assinatura, portanto é inválida.");
                    }
                } else {
                    // Assinatura foi feita ANTES da revogação -> VALIDA
                    status = ScreenVerifyPdf.StatusValidacao.VALIDA;
                }
            } else {
                // NÃO foi possível determinar quando foi revogado -> INDETERMINADA com explicação
                status = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
                
                // Obtém a data de revogação do certificado (se disponível)
                String revocationDate = null;
                if (sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
                    X509Certificate cert = sigInfo.getChain().getFirst();
                    revocationDate = CertUtils.getRevocationDate(cert);
                }
                
                if (revocationDate != null) {
                    erros.add("Este certificado foi revogado em " + revocationDate + ". Não foi possível determinar se a assinatura foi realizada antes ou depois da revogação.");
                } else {
                    erros.add("Este certificado está revogado. A data de revogação não pôde ser obtida (LCR inacessível). Não foi possível determinar se a assinatura foi realizada antes ou depois da revogação.");
                }
            }
        } else if (hasNonICPBrasilError) {
            // Não é ICP-Brasil ou não pertence a cadeia confiável -> INVALIDA
            status = ScreenVerifyPdf.StatusValidacao.INVALIDA;
            for (String error : validatorErrors) {
                // Reformata mensagens de expiração para usar formato PT-BR
                String mensagemFormatada = DateUtils.reformatarMensagemExpirado(error);
                erros.add(mensagemFormatada);
            }
        } else if (validatorWarnings != null && !validatorWarnings.isEmpty()) {
            // HÁ WARNING: classifica cada aviso como observação, indeterminação ou erro
            boolean hasCriticalWarning = false;
            
            for (String warning : validatorWarnings) {
                StringSemAcentoCaseInsensitive warningNorm = new StringSemAcentoCaseInsensitive(warning);
                
                // Mensagens sobre estado atual do certificado (não relevantes para o momento da assinatura) -> OBSERVAÇÃO
                if (warningNorm.contains("atualmente expirado") && warningNorm.contains("valido no momento")) {
                    observacoesSet.add(warning);
                }
                // Certificado expirado, mas preservado pelo carimbo de tempo -> OBSERVAÇÃO
                else if (warningNorm.contains("expirado") && warningNorm.contains("carimbo de tempo preserva")) {
                    observacoesSet.add(warning);
                }
                // Certificado fora da data de validade / expirado -> OBSERVAÇÃO com mensagem reformatada
                else if (warningNorm.contains("fora da data de validade") || 
                         (warningNorm.contains("expirado") && !warningNorm.contains("carimbo") && !warningNorm.contains("timestamp"))) {
                    String mensagemFormatada = DateUtils.reformatarMensagemExpirado(warning);
                    observacoesSet.add(mensagemFormatada);
                }
                // Mensagens de modificação incremental/alteração -> ERRO
                else if (warningNorm.contains("modificacao incremental") || warningNorm.contains("alteracao")) {
                    hasAlteracaoDocumento = true;
                    erros.add(warning);
                }
                // CRL/LCR: observação para NeoSigner/Gov.br sem endereço de LCR, erro nos demais casos
                else if (warningNorm.contains("crl") || warningNorm.contains("lcr") ||
                         warningNorm.contains("certificados revogados") || warningNorm.contains("timeout")) {
                    boolean isNeoSignerGovBr = isNeoSigner || isGovBr;
                    boolean isLcrAccessMessage = !warningNorm.contains("timeout") &&
                                                 (warningNorm.contains("endereco valido de lcr") ||
                                                 warningNorm.contains("nao foi possivel acessar a lcr") ||
                                                 warningNorm.contains("nao foi possivel recuperar um endereco valido de lcr"));
                    if (isNeoSignerGovBr && isLcrAccessMessage) {
                        // NeoSigner ou Gov.br + mensagem de LCR = OBSERVAÇÃO, não erro crítico
                        logger.info((isNeoSigner ? "NeoSigner" : "Gov.br") + " + sem LCR (warning) - classificado como OBSERVAÇÃO");
                    } else {
                        // Outros certificados: mensagens sobre LCR são erro crítico
                        hasCriticalWarning = true;
                        erros.add(warning);
                    }
                }
                // Cadeia/conectividade: observação quando há carimbo de tempo, erro crítico caso contrário
                else if (warningNorm.contains("cadeia") || warningNorm.contains("conectividade")) {
                    if (hasTimestamp) {
                        observacoesSet.add(warning);
                    } else {
                        hasCriticalWarning = true;
                        erros.add(warning);
                    }
                }
                // Autoridade de carimbo de tempo não confiável -> OBSERVAÇÃO
                // A assinatura é tratada como AD-RB (Referência Básica)
                // Comparação normalizada (sem acentos) para evitar problemas com caracteres especiais
                else if ((warningNorm.contains("autoridade") && (warningNorm.contains("carimbo") || warningNorm.contains("timestamp")) 
                             && warningNorm.contains("confiavel")) || 
                         warningNorm.contains("1.2.840.113549.1.9.16.2.15") ||
                         (warningNorm.contains("nao foi encontrada a politica") && warningNorm.contains("lista do componente"))) {
                    hasTimestamp = false; // TSA não reconhecida - assinatura é AD-RB (apenas referência básica)
                    observacoesSet.add("O serviço de carimbo de tempo não está em conformidade com as normas da ICP-Brasil e, por esse motivo, não foi reconhecido. A assinatura foi tratada como Referência Básica (AD-RB)");
                }
                // Mensagens de carimbo de tempo/timestamp:
                // - Sobre validade -> observação (depois leva a INDETERMINADA)
                // - Demais mensagens de timestamp -> ERRO CRÍTICO
                else if ((warningNorm.contains("carimbo de tempo") || warningNorm.contains("timestamp")) && warningNorm.contains("validade")) {
                    observacoesSet.add("O certificado do carimbo de tempo expirou, mas a assinatura foi feita quando era válido");
                } else if (warningNorm.contains("carimbo de tempo") || warningNorm.contains("timestamp")) {
                    hasCriticalWarning = true;
                    erros.add(warning);
                }
                // OID de política específico -> ignorar
                else if (warningNorm.contains("1.2.840.113549.1.9.16.2.15")) {
                    // ignorar
                }
                // Política -> ERRO
                else if (warningNorm.contains("politica")) {
                    hasCriticalWarning = true;
                    erros.add(warning);
                }
                // SHA-1 e algoritmo fraco genérico -> ERRO
                else if (warningNorm.contains("sha-1") || (warningNorm.contains("algoritmo") && warningNorm.contains("fraco"))) {
                    hasSHA1 = true; // Algoritmo SHA-1 indica que deve ser INDETERMINADA no final
                    erros.add("Algoritmo SHA-1 não é permitido pela ICP-Brasil desde 2011. A Infraestrutura de Chaves Públicas Brasileira exige no mínimo SHA-256 para garantir a segurança das assinaturas digitais.");
                }
                else {
                    // Outros warnings -> adiciona como OBSERVAÇÃO
                    observacoesSet.add(warning);
                }
            }
            
            status = hasCriticalWarning ? ScreenVerifyPdf.StatusValidacao.INDETERMINADA : ScreenVerifyPdf.StatusValidacao.VALIDA;
            
            // Verifica se há certificado expirado entre as observações
            boolean certificadoExpirado = false;
            for (String obs : observacoesSet) {
                if (obs.contains("Certificado expirado") || obs.contains("fora da data de validade")) {
                    certificadoExpirado = true;
                    break;
                }
            }
            
            if (certificadoExpirado && !hasTimestamp) {
                // Certificado expirado SEM carimbo de tempo -> INDETERMINADA
                status = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
                // Remove a mensagem de "Certificado expirado"/"fora da data de validade" da lista de OBSERVAÇÕES e adiciona aos ERROS
                java.util.List<String> obsCopy = new java.util.ArrayList<>(observacoesSet);
                for (String obs : obsCopy) {
                    if (obs.contains("Certificado expirado") || obs.contains("fora da data de validade")) {
                        observacoesSet.remove(obs);
                        erros.add("Certificado expirado. Não é possível determinar se a assinatura foi feita antes da expiração sem um carimbo de tempo válido.");
                        break;
                    }
                }
            }
            
            // Tratamento das observações sobre carimbo de tempo
            boolean tsaInvalida = false;
            for (String obs : observacoesSet) {
                if (obs.contains("O serviço de carimbo de tempo não está em conformidade com as normas da ICP-Brasil")) {
                    // Carimbo não reconhecido
                    hasTimestamp = false;
                    tsaInvalida = true;
                } else if (obs.contains("Carimbo de tempo fora da validade") || obs.contains("carimbo de tempo expirou")) {
                    status = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
                }
            }

            // Só anexar "Carimbo do tempo" quando a TSA é válida (sem mensagem de TSA inválida)
            if (!tsaInvalida && timestampInfo != null) {
                data = data + timestampInfo;
            }
        } else {
            // Nenhum problema: assinatura VALIDA
            status = ScreenVerifyPdf.StatusValidacao.VALIDA;
            if (timestampInfo != null) {
                data = data + timestampInfo;
            }
        }

        // Ajusta status para INDETERMINADA se houver algoritmo SHA-1 (não podemos confirmar a autenticidade)
        if (hasSHA1) {
            status = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
        }

        // Alteração no documento torna a assinatura INVALIDA
        if (hasAlteracaoDocumento) {
            status = ScreenVerifyPdf.StatusValidacao.INVALIDA;
        }

        // Criar assinatura com status correto
        ScreenVerifyPdf.Assinatura assinatura = new ScreenVerifyPdf.Assinatura(
                nome,
                cpf,
                data,
                status,
                emissor,
                logoPath,
                erros.isEmpty() ? null : erros
        );
        // Preenche campo de validade para exibição na seção de detalhes do certificado
        assinatura.validade = validade;
        // Popula campo de observações com avisos não críticos
        assinatura.observacoes = observacoesSet.isEmpty() ? null : new java.util.LinkedList<>(observacoesSet);

        // Atualiza campos de timestamp e política
        assinatura.hasTimestamp = hasTimestamp;
        assinatura.signaturePolicy = signaturePolicy;
        assinatura.timestampDate = timestampDate;
        assinatura.signDateFull = signDateFull;
        
        // Adiciona observação quando assinatura é VÁLIDA com timestamp mas certificado foi revogado depois
        // (revogado, mas assinatura anterior à revogação é considerada válida)
        if (status == ScreenVerifyPdf.StatusValidacao.VALIDA && hasTimestamp && sigInfo.getChain() != null && !sigInfo.getChain().isEmpty()) {
            X509Certificate cert = sigInfo.getChain().getFirst();
            try {
                Date revDate = CertUtils.getRevocationDateAsDate(cert);
                if (revDate != null) {
                    String revDateStr = CertUtils.getRevocationDate(cert);
                    String obs = revDateStr != null
                        ? "O certificado está revogado desde " + revDateStr + ", porém a assinatura foi realizada ANTES da revogação. O carimbo de tempo comprova que a assinatura é válida."
                        : "O certificado está revogado, porém a assinatura foi realizada antes da revogação. O carimbo de tempo comprova que a assinatura é válida.";
                    observacoesSet.add(obs);
                    assinatura.observacoes = new java.util.LinkedList<>(observacoesSet);
                } else if (hasRevokedCertificate) {
                    String obs = "O certificado está revogado (data de revogação não disponível — LCR inacessível), porém a assinatura foi realizada ANTES da revogação. O carimbo de tempo comprova que a assinatura é válida.";
                    observacoesSet.add(obs);
                    assinatura.observacoes = new java.util.LinkedList<>(observacoesSet);
                }
            } catch (Exception ignore) {
                // Se não conseguir obter a data de revogação, não adiciona observação
            }
        }

        // Define explicação para indeterminação (se status for INDETERMINADA)
        if (status == ScreenVerifyPdf.StatusValidacao.INDETERMINADA) {
            assinatura.explicacaoIndeterminacao = gerarExplicacaoIndeterminacao(erros, hasTimestamp, timestampDate);
        }

        return assinatura;
    }

    /**
     * Gera mensagem didática explicando por que a assinatura é indeterminada
     */
    private String gerarExplicacaoIndeterminacao(List<String> erros, boolean hasTimestamp, String timestampDate) {
        if (erros == null || erros.isEmpty()) {
            return "Não foi possível determinar a validade da assinatura.";
        }

        String primeiroErro = erros.get(0).toLowerCase();

        // Assinatura desconhecida - certificado não ICP-Brasil
        if (primeiroErro.contains("assinatura desconhecida")) {
            return "O certificado usado não pertence à Infraestrutura de Chaves Públicas Brasileira (ICP-Brasil). "
                    + "Não é possível validar automaticamente assinaturas feitas com certificados de outras autoridades certificadoras.";
        }

        // Sem URL de LCR/CRL
        if (primeiroErro.contains("url da lcr") ||
            (primeiroErro.contains("endereço válido") && (primeiroErro.contains("lcr") || primeiroErro.contains("crl"))) ||
            (primeiroErro.contains("presente no certificado") && (primeiroErro.contains("lcr") || primeiroErro.contains("crl")))) {
            return "O certificado não possui a URL da LCR (Lista de Certificados Revogados). "
                    + "Sem acesso à lista de revogação, não é possível verificar se o certificado continua válido. "
                    + "Esta é uma limitação do próprio certificado emitido.";
        }

        // Certificado revogado
        if (primeiroErro.contains("revogado")) {
            StringBuilder sb = new StringBuilder();
            
            // Explica baseado na presença de timestamp
            if (hasTimestamp) {
                sb.append("O certificado foi revogado pela autoridade certificadora.\n\n");
                sb.append("Embora exista carimbo de tempo na assinatura, ");
                sb.append("não foi possível obter a data de revogação ");
                sb.append("para determinar se a assinatura foi realizada antes ou depois da revogação.");
                
                // Mostra a data do timestamp para ajudar o usuário a comparar
                if (timestampDate != null && !timestampDate.isEmpty()) {
                    sb.append("\n\nData do carimbo de tempo da assinatura: ");
                    sb.append(timestampDate).append(".");
                }
                
                sb.append("\n\nConsulte a Autoridade Certificadora para obter a data exata de revogação e compare com a data do carimbo de tempo acima.");
            } else {
                // Sem timestamp
                sb.append("O certificado foi revogado pela autoridade certificadora, mas não há carimbo de tempo (timestamp) que comprove ");
                sb.append("quando a assinatura foi feita.\n\n");
                sb.append("Portanto, não é possível determinar se a assinatura foi realizada antes ou depois da revogação.\n\n");
                sb.append("Para garantir a validade futura, utilize sempre políticas de assinatura com carimbo de tempo (AD-RT, AD-RC ou AD-RA).");
            }
            
            return sb.toString();
        }

        // CRL/LCR inacessível (mas não sobre revogação de certificado específico)
        if ((primeiroErro.contains("crl") || primeiroErro.contains("lcr") || primeiroErro.contains("timeout") || primeiroErro.contains("conectar"))
                && !primeiroErro.contains("revogado") && !primeiroErro.contains("endereço válido")) {
            return "Não foi possível conectar ao servidor CRL para verificar se o certificado foi revogado. "
                    + "A assinatura pode estar válida, mas não conseguimos confirmar.";
        }

        // Política não reconhecida
        if (primeiroErro.contains("política") || primeiroErro.contains("politica")) {
            return "A política de assinatura usada não é reconhecida pelo validador. "
                    + "A assinatura pode ser válida, mas não conseguimos validar segundo as regras conhecidas.";
        }

        // Carimbo de tempo expirado
        if (primeiroErro.contains("carimbo de tempo") && primeiroErro.contains("validade")) {
            return "O certificado da autoridade de carimbo de tempo (TSA) expirou. "
                    + "A assinatura foi feita quando a TSA era válida, mas não podemos confirmar a data com certeza absoluta.";
        }

        // Autoridade de timestamp não confiável
        if (primeiroErro.contains("autoridade") && primeiroErro.contains("carimbo")) {
            return "A autoridade emissora do carimbo de tempo não está na lista de confiança. "
                    + "O timestamp pode ser genuíno, mas não podemos validá-lo.";
        }

        // Problema genérico com cadeia
        if (primeiroErro.contains("cadeia") || primeiroErro.contains("autoridades")) {
            return "Não foi possível recuperar a cadeia completa de certificação até a raiz ICP-Brasil. "
                    + "Isso pode ser um problema temporário de rede ou certificados intermediários ausentes.";
        }

        // Algoritmo fraco
        if (primeiroErro.contains("algoritmo") || primeiroErro.contains("sha-1") || primeiroErro.contains("fraco")) {
            return "A assinatura usa um algoritmo criptográfico considerado fraco (ex: SHA-1). "
                    + "A assinatura é tecnicamente válida, mas não é mais recomendado seu uso.";
        }

        // Alteração no documento
        if (primeiroErro.contains("modificação incremental") || primeiroErro.contains("alteração")) {
            return "Foi detectada uma modificação no documento após a assinatura. "
                    + "Isso pode ser uma alteração permitida (ex: adição de assinatura) ou não autorizada.";
        }

        // Mensagem genérica - retorna o erro original
        return erros.get(0);
    }


    /**
     * Método auxiliar para testes - converte uma única assinatura
     */
    static ScreenVerifyPdf.Assinatura convertSignatureForTest(SignatureInformations sigInfo) {
        List<SignatureInformations> list = new ArrayList<>();
        list.add(sigInfo);
        ScreenVerifyPdfAdapter adapter = new ScreenVerifyPdfAdapter(list, "test.pdf");
        return adapter.convertSignature(sigInfo);
    }
    
    /**
     * Recalcula o status geral a partir do status de cada assinatura.
     * Útil após atualizar assinaturas individuais via detecção de plataforma.
     */
    private void recalcularStatusGeral() {
        boolean hasInvalid = false;
        boolean hasIndeterminate = false;
        
        for (ScreenVerifyPdf.Assinatura ass : assinaturas) {
            if (ass.status == ScreenVerifyPdf.StatusValidacao.INVALIDA) {
                hasInvalid = true;
            } else if (ass.status == ScreenVerifyPdf.StatusValidacao.INDETERMINADA) {
                hasIndeterminate = true;
            }
        }
        
        // Define status geral
        if (hasInvalid) {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.INVALIDA;
        } else if (hasIndeterminate) {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.INDETERMINADA;
        } else {
            this.statusGeral = ScreenVerifyPdf.StatusValidacao.VALIDA;
        }
    }
    
    /**
     * Aplica informações de tipo de certificado (ICP-Brasil vs Selo Eletrônico)
     * e plataforma de assinatura nos objetos Assinatura
     */
    private void applyCertificateTypeInfo() {
        if (certTypeInfo == null || certTypeInfo.isEmpty()) {
            return;
        }
        
        // Índice (a partir de 1) da assinatura em certTypeInfo
        int index = 1;
        for (ScreenVerifyPdf.Assinatura ass : assinaturas) {
            SignatureInfo info = certTypeInfo.get(index);
            if (info != null) {
                // Define ícone e nome da plataforma
                SignaturePlatform platform = info.getPlatform();
                boolean isQualifiedICP = false;
                
                // Verifica se é ICP-Brasil qualificado (primeiro tipo é ICP_BRASIL)
                List<CertificateType> certTypes = info.getCertificateTypes();
                if (!certTypes.isEmpty() && certTypes.get(0) == CertificateType.ICP_BRASIL) {
                    isQualifiedICP = true;
                }
                
                switch (platform) {
                    case NEOSIGNER:
                        ass.platformIconPath = "images/verify-screen/neo-signer.png";
                        ass.platformName = "Neosigner";
                        // Se a assinatura está como INDETERMINADA apenas por falta de LCR -> VALIDA
                        if (ass.status == ScreenVerifyPdf.StatusValidacao.INDETERMINADA && isIndeterminadoApenasLCR(ass)) {
                            ass.status = ScreenVerifyPdf.StatusValidacao.VALIDA;
                            ass.explicacaoIndeterminacao = null; // Remove explicação
                            // Remove mensagens de LCR dos erros
                            moverErroLCRparaObservacao(ass);
                            logger.info("NeoSigner + sem LCR → VALIDA");
                        }
                        break;
                    case ASSINADOR_SERPRO:
                        ass.platformIconPath = "images/verify-screen/logo-assinador-serpro.png";
                        ass.platformName = "Assinador Serpro";
                        break;
                    case SERPRO_ID:
                        ass.platformIconPath = "images/verify-screen/logo_serproid.png";
                        ass.platformName = "SerproID";
                        break;
                    case GOV_BR:
                        ass.platformIconPath = "images/verify-screen/gov-br.png";
                        ass.platformName = "Gov.br";
                        // Se a assinatura está como INDETERMINADA apenas por falta de LCR -> VALIDA
                        if (ass.status == ScreenVerifyPdf.StatusValidacao.INDETERMINADA && isIndeterminadoApenasLCR(ass)) {
                            ass.status = ScreenVerifyPdf.StatusValidacao.VALIDA;
                            ass.explicacaoIndeterminacao = null; // Remove explicação
                            // Remove mensagens de LCR dos erros
                            moverErroLCRparaObservacao(ass);
                            logger.info("Gov.br + sem LCR → VALIDA");
                        }
                        break;
                    case DOCUSIGN:
                        ass.platformIconPath = null;
                        ass.platformName = "DocuSign";
                        break;
                    case UNKNOWN:
                    default:
                        // Mantém valores padrão
                        break;
                }
                
                // Define ícone e nome do tipo de certificado
                certTypes = info.getCertificateTypes();
                if (!certTypes.isEmpty()) {
                    CertificateType certType = certTypes.get(0);
                    
                    // Procura por selo eletrônico em múltiplos tipos (caso esteja misturado)
                    for (CertificateType t : certTypes) {
                        if (t == CertificateType.SELO_ELETRONICO) {
                            certType = t;
                            break;
                        }
                    }
                    
                    switch (certType) {
                        case ICP_BRASIL:
                            ass.certTypeIconPath = "images/verify-screen/icp-brasil.png";
                            if (platform == SignaturePlatform.NEOSIGNER && isAdvancedPolicyForAss(ass)) {
                                // NeoSigner com política avançada: garantir que dataCompleta tenha o formato esperado
                                if (ass.timestampDate == null && ass.signDateFull != null) {
                                    ass.timestampDate = ass.signDateFull;
                                }
                                if (ass.timestampDate != null && !ass.timestampDate.isEmpty()) {
                                    ass.dataCompleta = "Assinatura realizada em " + ass.timestampDate;
                                }
                            } else if (platform == SignaturePlatform.GOV_BR) {
                                // Gov.br: mostra o texto apenas quando VALIDA
                                if (ass.status == ScreenVerifyPdf.StatusValidacao.VALIDA) {
                                    ass.certTypeName = "Assinatura eletrônica válida";
                                }
                            } else if (platform == SignaturePlatform.SERPRO_ID || platform == SignaturePlatform.ASSINADOR_SERPRO) {
                                // SerproID e Assinador SERPRO NÃO exibem texto
                                ass.certTypeName = "";
                            } else {
                                ass.certTypeName = "";
                            }
                            break;
                        case SELO_ELETRONICO:
                            ass.certTypeIconPath = "images/verify-screen/icp-brasil.png";
                            ass.certTypeName = "Selo eletrônico";
                            ass.isSeloEletronico = true;
                            break;
                        case GOV_BR:
                            // Se VALIDA, mostra o texto; caso contrário, mantém o valor atual
                            if (ass.status == ScreenVerifyPdf.StatusValidacao.VALIDA) {
                                ass.certTypeName = "Assinatura eletrônica válida";
                            }
                            break;
                        case NEOSIGNER:
                            // Certificados NeoSigner: adiciona timestamp à data de assinatura
                            if (ass.timestampDate == null && ass.signDateFull != null) {
                                ass.timestampDate = ass.signDateFull;
                            }
                            // Se há timestampDate, adiciona ao campo dataCompleta para exibição
                            if (ass.timestampDate != null && !ass.timestampDate.isEmpty()) {
                                ass.dataCompleta = "Assinatura realizada em " + ass.timestampDate;
                            }
                            // Garante que o ícone do NeoSigner seja mostrado
                            if (ass.platformIconPath == null || ass.platformIconPath.contains("logo-assinador-serpro")) {
                                ass.platformIconPath = "images/verify-screen/neo-signer.png";
                                ass.platformName = "Neosigner";
                            }
                            break;
                        default:
                            // Para plataformas conhecidas, mostra o texto quando VALIDA
                            if (platform != SignaturePlatform.UNKNOWN) {
                                if (ass.status == ScreenVerifyPdf.StatusValidacao.VALIDA) {
                                    ass.certTypeName = "Assinatura eletrônica válida";
                                }
                            } else {
                                // Se a plataforma também é desconhecida, mantém o texto padrão
                                ass.certTypeName = "Tipo desconhecido";
                            }
                            break;
                    }
                }
            }
            index++;
        }
    }

    /**
     * Verifica se a assinatura é de política avançada (AD-RT, AD-RC, AD-RA)
     * ou possui carimbo de tempo
     */
    private boolean isAdvancedPolicyForAss(ScreenVerifyPdf.Assinatura ass) {
        // Primeiro verifica se tem timestamp
        if (ass.hasTimestamp) {
            return true;
        }
        // Depois verifica se a política é AD-RT/RC/RA
        if (ass.signaturePolicy == null) {
            return false;
        }
        String pol = ass.signaturePolicy.toLowerCase();
        return pol.contains("ad_rt") || pol.contains("ad-rt") ||
               pol.contains("ad_rc") || pol.contains("ad-rc") ||
               pol.contains("ad_ra") || pol.contains("ad-ra");
    }

    /**
     * Verifica se a assinatura está indeterminada apenas por falta de LCR
     * (URL de LCR não encontrada no certificado)
     */
    private boolean isIndeterminadoApenasLCR(ScreenVerifyPdf.Assinatura ass) {
        if (ass.erros == null || ass.erros.isEmpty()) {
            return false;
        }
        // Verifica se TODOS os erros são relacionados à LCR
        for (String erro : ass.erros) {
            StringSemAcentoCaseInsensitive errNorm = new StringSemAcentoCaseInsensitive(erro);
            boolean isLcrErro = errNorm.contains("url da lcr") ||
                               errNorm.contains("endereco valido de lcr") ||
                               errNorm.contains("nao foi possivel acessar a lcr") ||
                               errNorm.contains("nao foi possivel verificar o status de revogacao");
            if (!isLcrErro) {
                return false; // Tem outro tipo de erro, não é apenas LCR
            }
        }
        return true; // Todos os erros são de LCR
    }

    /**
     * Remove mensagens de erro relacionadas à LCR quando o status é definido como VALIDA
     */
    private void moverErroLCRparaObservacao(ScreenVerifyPdf.Assinatura ass) {
        if (ass.erros == null) return;
        
        // Remove mensagens de LCR da lista de ERROS
        java.util.Iterator<String> it = ass.erros.iterator();
        while (it.hasNext()) {
            String erro = it.next();
            StringSemAcentoCaseInsensitive errNorm = new StringSemAcentoCaseInsensitive(erro);
            boolean isLcrErro = errNorm.contains("url da lcr") ||
                               errNorm.contains("endereco valido de lcr") ||
                               errNorm.contains("nao foi possivel acessar a lcr") ||
                               errNorm.contains("nao foi possivel verificar o status de revogacao");
            if (isLcrErro) {
                it.remove(); // Remove do erro
            }
        }
    }

    /**
     * Cria e exibe a tela de verificação
     */
    public void showScreen() {
        final ScreenVerifyPdf screen = new ScreenVerifyPdf(statusGeral, infoDocumento, assinaturas);
        screen.setVisible(true);
        
        // Força a exibição em primeiro plano (especialmente no Windows)
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                screen.toFront();
                screen.requestFocus();
                if (OSUtils.isWindows()) {
                    screen.setState(java.awt.Frame.NORMAL);
                    screen.toFront();
                    screen.requestFocus();
                }
            }
        });
    }

    /**
     * Cria a tela sem exibir
     */
    public ScreenVerifyPdf createScreen() {
        return new ScreenVerifyPdf(statusGeral, infoDocumento, assinaturas);
    }

    public ScreenVerifyPdf.StatusValidacao getStatusGeral() {
        return statusGeral;
    }

    public ScreenVerifyPdf.InfoDocumento getInfoDocumento() {
        return infoDocumento;
    }

    public List<ScreenVerifyPdf.Assinatura> getAssinaturas() {
        return assinaturas;
    }

    public List<String> getAlertasGerais() {
        return alertasGerais;
    }

}
