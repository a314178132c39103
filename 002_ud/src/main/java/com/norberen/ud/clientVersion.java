/*
 * Loads version and build strings once, at class load, from a classpath properties file and serves
 * them through static getters.
 */
package com.norberen.ud;

import java.io.InputStream;
import java.util.Properties;

public class clientVersion {
	private static String buildNumber;
	private static String version;
	private static String externalVersion;
	private static String marketingReleaseVersion;
	private static final String BUILD_FILE = "build_version.properties";
	
	static {
		// A missing resource yields a null stream, so load fails and control reaches the catch
		// block.
		try (InputStream is = clientVersion.class.getClassLoader().getResourceAsStream(BUILD_FILE)) {
			Properties props = new Properties();
			props.load(is);
			// Keys absent from the file leave the matching field null.
			version = props.getProperty("version");
			buildNumber = props.getProperty("build");
			externalVersion = props.getProperty("externalVersion");
			marketingReleaseVersion = props.getProperty("marketingReleaseVersion");
		} catch (Exception e) {
			// Only build and version get fallbacks here; the other two fields stay null.
			buildNumber = "-1";
			version = "26.3";
		}
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static String getBuild() {
		return buildNumber;
	}
	
	public static String getExternalVersion() {
		return externalVersion;
	}
	
	public static String getMarketingReleaseVersion() {
		return marketingReleaseVersion;
	}
}
