/*
 * Reads product name, version and vendor from manifest attributes, either from the package of the
 * running class or from a manifest file at a given path. Both constructors end in the same three
 * setters, so `toString` and the getters behave the same whichever source was used. `toString`
 * builds an HTML snippet meant for display, and the static `getVersionInfo` wraps the
 * package-based path in one call.
 */
package com.rennerix.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Help reading of manifest properties, either from the current package or from a manifest file.
 */
public class Version {
    
    private String product;
    private String version;
    private String vendor;
    
    /** Reads version info from current package */
    public Version() {
        // The package values come from the manifest of the archive this class was loaded from, and
        // each getter returns null when that attribute is not declared there.
        Package thisPackage = this.getClass().getPackage();
        
        setProduct(
                thisPackage.getImplementationTitle()
        );
        setVersion(
                thisPackage.getImplementationVersion()
        );
        setVendor(
                thisPackage.getImplementationVendor()
        );
        
    }
    
    /**
     * Reads version info from manifest file
     * @param pathToManifest
     * @throws java.io.IOException
     */
    public Version(String pathToManifest) throws IOException {
        Manifest manifest;
        // The Manifest reads the whole stream, so nothing below depends on it.
        try (FileInputStream is = new FileInputStream(pathToManifest)) {
            manifest = new Manifest(is);
        }
        
        // Only the main section is read, so `Implementation-*` entries placed in per-entry
        // sections of the manifest are not seen.
        Attributes atts = manifest.getMainAttributes();
        
        // `getValue` returns null for an absent attribute, so a manifest lacking any of these
        // three leaves that field null.
        String title   = atts.getValue("Implementation-Title");
        String version = atts.getValue("Implementation-Version");
        String vendor  = atts.getValue("Implementation-Vendor");
        
        setProduct(title);
        setVersion(version);
        setVendor(vendor);
    }
    
    /**
     * Returns application name
     */
    public String getProduct() {
        return product;
    }
    
    public void setProduct(String product) {
        this.product = product;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getVendor() {
        return vendor;
    }
    
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    
    /**
     * Returns HTML formatted string for displaying
     */
    @Override
    public String toString() {
        String stringVersion;
        
        if (getProduct() == null) {
            return "Version info not found!";
        } else {
            stringVersion = "<html>" + getProduct();
        }
       
        if (getVersion() != null) {
            stringVersion += "v" + getVersion();
        }
        if (getVendor() != null) {
            stringVersion += "<br>Copyright &copy; " + getVendor() + "</html>";
        }
        
        return stringVersion;
    }
    
    public static String getVersionInfo() {
        // Uses the no-argument constructor, so the text reflects the archive that holds this
        // class.
        return new Version().toString();
    }
    
    public static void main(String args[]) {
        try {
            String metaPath = "D:/Projects/NetBeans/sde/build/web/META-INF/MANIFEST.MF";
            Version version = new Version(metaPath);
            System.out.println(version.toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
