/*
 * The classpath resource /config/path_changes.properties is loaded once, at class initialisation,
 * and its entries are served by key.
 */
package com.telvizo.genepanel.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PathReplaceUtil {

    private static Properties pathProperties;
    private static String filePath = "/config/path_changes.properties";

    static {
        try {

            pathProperties = new Properties();
            InputStream in = PathReplaceUtil.class.getResourceAsStream(filePath);
            pathProperties.load(in);

        } catch (IOException e) {
            System.out.println("Keys for path change are not loaded");
            e.printStackTrace();
        }

    }

    public static String getPathProperty(String key) {

        // Returns null for keys absent from the file.
        return pathProperties.getProperty(key);
    }

}
