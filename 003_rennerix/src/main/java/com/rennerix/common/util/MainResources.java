package com.rennerix.common.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Provides messages resource access. A resource file for default locale is called AppLang.properties
 * on the class path and other files for specific locales are 'named' as follows:
 * <p>
 * cs_CZ Czech locale file name is AppLang_cs_CZ.properties
 * <br>
 * <br>Example Usage:
 * <br>MainResources res = MainResources.getResource();
 * <br>String resString = res.getString("cislo_dokladu");
 * <br>System.out.println(resString);
 */
public final class MainResources {

	/** The name of locale-specific resources used in application */
	private final static String PROPS = "AppLang";

	/**
	 * Only the getResource methods create instances.
	 */
	private MainResources(Locale locale) {
		resourceLocale = locale;

		try {
			// If no bundle is found, resourceBundle stays null and getString returns keys
			// unchanged.
			resourceBundle = ResourceBundle.getBundle(PROPS, resourceLocale);
		} catch (MissingResourceException e) {
			// will report later..
		}

		if (resourceBundle == null) {
			System.err.println(
				"No properties found for '"
					+ resourceLocale
					+ "' locale in '"
					
					+ "' application.");
		}
	}

	/**
	 * Returns a resource bundle for default locale. Default locale is read from:
	 * 1. Config.properties key util.MainResources.locale that has format: language_country_variant
	 * 2. default java locale (Locale.getDefault()) 
	 * If no AppLang properties file is found, keys are returned unchanged.
	 * @return MainResources based on current locale
	 */
	public static MainResources getResource() {
		// Built once on first call and cached. Later changes to the default locale or to the
		// config do not affect it.
		if (resourceDefault == null) {
			Locale resLocale = Locale.getDefault();
                        
                        // try to read from the config
                        try {
                            // A missing key gives null here, and the tokenizer then throws. The
                            // outer catch keeps the default locale, as it does when getProperties
                            // returns null.
                            String sLocale = Config.getProperties().getProperty("util.MainResources.locale");
                            String resLanguage = "";
                            String resCountry = "";
                            String resVariant = "";
                            StringTokenizer st = new StringTokenizer(sLocale, "_");
                            // Missing parts stay empty and extra parts are ignored: "cs_CZ" gives
                            // language cs, country CZ and an empty variant.
                            try {
                                resLanguage = st.nextToken();
                                resCountry = st.nextToken();
                                resVariant = st.nextToken();
                            } catch (NoSuchElementException ex) {
                            }
                            resLocale = new Locale(resLanguage, resCountry, resVariant);
                        } catch (Exception ex) {
                            // couldn't read from config --> set default java locale
                        }
                        
			resourceDefault = new MainResources(resLocale);
                }
		return resourceDefault;
	}

	/**
	 * Returns a resource bundle for a locale
	 * @param locale
	 * @return MainResources based on passed locale
	 */
	public static MainResources getResource(Locale locale) {
		// The second lookup inside the lock ensures only one instance is stored per locale. This
		// cache is separate from the default instance, so getResource() and
		// getResource(Locale.getDefault()) may return different objects.
		MainResources resource = resources.get(locale);
		if (resource == null) {
			synchronized (resources) {
				resource = resources.get(locale);
				if (resource == null) {
					resource = new MainResources(locale);
					resources.put(locale, resource);
				}
			}
		}
		return resource;
	}

	/**
	 * Returns a string value for a key
	 * @param key in MessageResources
	 * @return a string of the key value found in a resource
	 */
	public String getString(String key) {
		String string;
                 
		try {
			if (resourceBundle != null) {
				string = resourceBundle.getString(key);
			} else {
				string = key;
			}
		} catch (MissingResourceException e) {
			string = key;
                        // Each missing key is reported only once per instance. Later lookups
                        // return the key without logging.
                        if (resourceUnknown == null) {
                            resourceUnknown = new Hashtable<String, String>();
                        }
			if (resourceUnknown.get(key) == null) {
				System.err.println(
					"No resource found for '"
						+ key
						+ "' in '"
						+ resourceLocale
						+ "' locale in application.");
				resourceUnknown.put(key, key);
			}
		}
		return string;
	}

	/**
	 * Returns a string value for a key
	 * @param key in MessageResources
	 * @param params a parameter values for a key
	 * @return a string of the key value found in a resource
	 */
	public String getString(String key, String[] params) {
		String string = getString(key);
		for (int i = 0; i < params.length; i++) {
			// Placeholders start at &1. Each parameter is copied literally, "$" and "\" included.
			// With ten or more parameters, "&1" also matches the start of "&10".
			string = string.replace("&" + (i + 1), params[i]);
		}
		return string;
	}

	/**
	 * Returns a string value for a key
	 * @param key in MessageResources
	 * @param paramValue a string param for a key
	 * @return a string of the key value found in a resource
	 */
	public String getString(String key, String paramValue) {
		return getString(key, new String[] { paramValue });
	}

	/**
	 * Returns a string value for a key
	 * @param key in MessageResources
	 * @param paramValue1 a string param for a key
	 * @param paramValue2 a string param for a key
	 * @return a string of the key value found in a resource
	 */
	public String getString(String key, String paramValue1, String paramValue2) {
		return getString(key, new String[] { paramValue1, paramValue2 });
	}

	private static Hashtable<Locale, MainResources> resources = new Hashtable<Locale, MainResources>();
	private static MainResources resourceDefault = null;
	private ResourceBundle resourceBundle;
	private Hashtable<String, String> resourceUnknown;
	private Locale resourceLocale;
}
