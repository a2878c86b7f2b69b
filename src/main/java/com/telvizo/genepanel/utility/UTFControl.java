/*
 * Loads .properties resource bundles through a reader in a chosen character set, so non-ASCII text
 * in the files is read as written. It is passed to ResourceBundle.getBundle as a Control, which
 * calls newBundle for each candidate locale.
 */
package com.telvizo.genepanel.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This is a custom control that extends java Control.
 * This allows loading of .properties files read with the given character encoding (e.g. UTF-8),
 * so that the files can hold multi language properties
 *
 */
public class UTFControl extends ResourceBundle.Control{

	    /**
	     * This is passed to InputStreamReader; an unsupported name makes newBundle throw
	     * UnsupportedEncodingException.
	     */
	    private final String charsetName;

	    public UTFControl(String format) {
	        charsetName = format;
	    }

	    @Override
	    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
	            throws IllegalAccessException, InstantiationException, IOException {
	        String bundleName = toBundleName(baseName, locale);
	        ResourceBundle bundle = null;

	        // For example, baseName "com.x.messages" with Locale.GERMAN gives
	        // "com/x/messages_de.properties"; the format argument is ignored, so only properties
	        // files are read.
	        String resourceName = toResourceName(bundleName, "properties");
	        InputStream stream = null;
	        // On reload, the file is read through a connection with caching turned off, so edits
	        // to the file are picked up.
	        if (reload) {
	            URL url = loader.getResource(resourceName);
	            if (url != null) {
	                URLConnection connection = url.openConnection();
	                if (connection != null) {
	                connection.setUseCaches(false);
	                stream = connection.getInputStream();
	                }
	            }
	        } else {
	            stream = loader.getResourceAsStream(resourceName);
	        }
	        // A missing resource returns null, which lets ResourceBundle move on to the next
	        // candidate locale.
	        if (stream != null) {
	            try {
					bundle = new PropertyResourceBundle(new InputStreamReader(stream, charsetName));
				} finally {
					// The stream is closed even when parsing fails.
					stream.close();
				}
	        }
	        return bundle;
	    }
	}
