package com.rennerix.common.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Help loading and accessing Config.properties.
 * Only singleton pattern is allowed. For getting Properties object,
 * you need to use static getProperties() method
 */
public class Config extends Properties {

    private static final long serialVersionUID = 2184643077556939712L;
    
    // Application properties file name
    public final static String PROPERTY_FILE_NAME = "Config.properties";
    // Application properties develop enabled key
    public final static String PROPERTY_DEVEL = "develop.enabled";
    // Application properties xml dir key
    public final static String PROPERTY_XML_DIR = "xml.dir";
    // If use xsd validation during invoice creation.
    public final static String PROPERTY_INVOICE_VALIDATE = "invoice.validate";
    // Location of xslt files
    public final static String PROPERTY_XSLT_DIR = "invoice.xslt.dir";
    // Location of xsd files
    public final static String PROPERTY_XSD_DIR = "invoice.xsd.dir";
    
    
    // CRL local file name
    public final static String KEY_SECURITY_OCSPCLIENT_CRL_FILE_NAME = "security.OCSPClient.CRL_FileName";
    // local properties reference
    protected static Config props = null;
        
    /**
     * True only when the working-directory file could not be opened and the copy on the classpath
     * was read instead.
     */
    protected boolean streamLoad = false;
        
    
    /**
     * Initializes or loads properties
     */
    protected Config() throws IOException {
        loadPropFile();
    }
    
    /**
     * Loads properties file
     * @throws IOException if properties file wasn't found.
     */
    protected void loadPropFile() throws IOException {       
        InputStream propertyStream = null;
    
        try {
            // A relative name is resolved against the JVM working directory, so a file there takes
            // precedence over the copy on the classpath.
            propertyStream = new FileInputStream(PROPERTY_FILE_NAME);
        } catch (IOException ioExc) {
            // there is no such file on the filesystem
            // so we try to find it on classpath
            propertyStream = this.getClass().getResourceAsStream("/" + PROPERTY_FILE_NAME);
            streamLoad = true;
            if (propertyStream == null)
                throw new FileNotFoundException(PROPERTY_FILE_NAME);
        }
        
        try {
            load(propertyStream);
        } finally {
            propertyStream.close();
        }
    }
    
    
    /**
     * Returns a reference to the properties object.
     * Only one properties object is allow but it can be
     * used in many components.
     * @return a reference to the global properties
     * null - if properties don't loaded correctly
     */
    static public synchronized Config getProperties() {
        try {
            // The method is synchronized, so at most one instance is ever built. A failed load
            // leaves props null, and the next call tries again.
            if (props == null)
                props = new Config();
            return props;
        } catch (IOException ex) {
            System.err.println("Cannot load " + PROPERTY_FILE_NAME + " file!");
            // On an I/O failure callers receive null and must check for it before use.
            return null;
        }
    }
    
    
    /**
     * Returns an enumeration denoting all properties
     * available via the get method with a valid property key
     */
    public Enumeration<?> getPropertyKeys() {
        return propertyNames();
    }
    
    
    /**
     * Helps to get boolean property value.
     * @param key the property key
     * @return true if value is "1", "y", "yes" or "true" - in any combination (upper/lower case)
     *         false otherwise
     */
    public boolean getBooleanProperty(String key) {
        // this key is always treated as disabled
        if ("crypt.files.stream".equalsIgnoreCase(key)) return false;
        
        // A missing key gives false. "1" must match exactly, and the words match in any case, so
        // "YES" gives true while "on" or "2" give false.
        String bProperty = getProperty(key);
        if (bProperty != null &&
                (  bProperty.equals("1")
                || bProperty.equalsIgnoreCase("y")
                || bProperty.equalsIgnoreCase("yes")
                || bProperty.equalsIgnoreCase("true"))) {
            
            return true;
        }
        return false;
    }
    
    
    /**
     * Returns a 'sorted' set of keys from properties object in the ascending order.
     * @return Set a sorted keys
     */
    public Set<String> getSortedPropertyKeys() {
        Enumeration<?> propertyNames = propertyNames();
        // Keys sort as plain strings, so "key.10" comes before "key.2".
        Set<String> sortedPropertyNames = new TreeSet<String>();
        while (propertyNames.hasMoreElements())
            sortedPropertyNames.add((String)propertyNames.nextElement());
        return sortedPropertyNames;
    }
    
    
    /**
     * Stores properties in the resource properties file
     * @throws IOException if properties file wasn't found
     */
    public void store() throws IOException {
        // Writes to the file the classpath copy resolves to, which may not be the
        // working-directory file that was loaded. The resource must exist as a plain file, not
        // inside an archive.
        URL propertyUrl = this.getClass().getResource("/" + PROPERTY_FILE_NAME);
        try (FileOutputStream fOut = new FileOutputStream(propertyUrl.getFile())) {
            store(fOut, null);
        }
    }

    

}
