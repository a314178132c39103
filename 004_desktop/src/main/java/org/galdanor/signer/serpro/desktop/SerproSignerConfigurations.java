/*
 * Holds the signer's settings in one Properties object: load() clears it, fills it from the
 * classpath defaults and then overlays the user's file in the home folder, key by key.
 * getInstance() reloads on every call, so the getters reflect the files as they were at the last
 * call, and load() also copies the seal policy OID into a system property for the certificate
 * code. Getters read through get(), which turns a missing key into an empty string and trims
 * values.
 */
package org.galdanor.signer.serpro.desktop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.galdanor.signer.core.extension.BasicCertificate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurações do assinador: os padrões de serpro-signer.properties (recursos) sobrepostos pelo
 * arquivo de mesmo nome na pasta do assinador, dentro da pasta do usuário. O arquivo do usuário é
 * relido a cada getInstance(), de modo que alterações valem na operação seguinte.
 */
public class SerproSignerConfigurations {

    private static final Logger logger = LoggerFactory.getLogger(SerproSignerConfigurations.class);

    private static final String SETTINGS_FILE = "serpro-signer.properties";
    private static final String FOLDER_ASSINADOR = ".assinador-serpro";

    private static SerproSignerConfigurations instance;

    private final Properties properties = new Properties();

    private SerproSignerConfigurations() {
    }

    /**
     * Creates the instance once and reloads it on every call, also when it already existed.
     */
    public static synchronized SerproSignerConfigurations getInstance() {
        if (instance == null) {
            instance = new SerproSignerConfigurations();
        }
        instance.load();
        return instance;
    }

    private void load() {
        // Clearing first drops keys that were removed from the user's file since the last load.
        properties.clear();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
            // A missing defaults resource just leaves the properties empty; read errors are logged
            // and loading goes on.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            logger.error("Não foi possível ler as configurações padrão: {}", e.getMessage());
        }
        File userFile = Paths.get(getPathHomeUser(), getFolderAssinador(), SETTINGS_FILE).toFile();
        if (userFile.isFile()) {
            try (InputStream in = Files.newInputStream(userFile.toPath())) {
                properties.load(in);
            } catch (IOException e) {
                logger.error("Não foi possível ler as configurações de {}: {}", userFile, e.getMessage());
            }
        }
        String sePolicy = get("seloEletronicoPolicyOid");
        // An empty value sets nothing, so a property set by an earlier load stays in place.
        if (!sePolicy.isEmpty()) {
            System.setProperty(BasicCertificate.SE_POLICY_PROPERTY, sePolicy);
        }
    }

    private String get(String key) {
        // A missing key reads as "", so callers get an empty string rather than null.
        return properties.getProperty(key, "").trim();
    }

    public static String getPathHomeUser() {
        return System.getProperty("user.home");
    }

    public static String getFolderAssinador() {
        return FOLDER_ASSINADOR;
    }

    public boolean isUsePBAD() {
        // Only "true", in any case, turns a flag on; a missing key gives false.
        return Boolean.parseBoolean(get("usePBAD"));
    }

    /**
     * Todas as chaves configuradas; as de tema são "&lt;tema&gt;.image.stamp[.extra]".
     */
    public Map<String, String> getTheme() {
        // Returns a new map of every key with trimmed values, not only the theme keys.
        Map<String, String> theme = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            theme.put(key, get(key));
        }
        return theme;
    }

    public String getDefaultTheme() {
        return get("defaultTheme");
    }

    public Short getStampInfo() {
        // An empty value gives 0; any other text must parse as a short, or Short.valueOf throws
        // NumberFormatException.
        return get("stampInfo").isEmpty() ? 0 : Short.valueOf(get("stampInfo"));
    }

    public boolean isVerificarAssinaturaAposAssinar() {
        return Boolean.parseBoolean(get("verificarAssinaturaAposAssinar"));
    }

    public boolean isLcrCache() {
        return Boolean.parseBoolean(get("lcrCache"));
    }

    public boolean isLcrOff() {
        return Boolean.parseBoolean(get("lcrOff"));
    }

    public String getNtpServerWeb() {
        return get("ntpServerWeb");
    }

    public String getNtpServerLocal() {
        return get("ntpServerLocal");
    }

    public String getAmbiente() {
        return get("ambiente");
    }

    public String getKeystore() {
        return get("keystore");
    }

    public String getTruststore() {
        return get("truststore");
    }

    public String getTruststorePassword() {
        return get("truststorePassword");
    }

    /**
     * Item (oid, hash ou uri) da política de assinatura do tipo informado (ex.: RB).
     */
    public String getPolicy(String typeSignature, String item) {
        // For example typeSignature "RB" and item "oid" read the key policy.RB.oid.
        return get("policy." + typeSignature + "." + item);
    }
}
