/*
 * Keeps the configuration file path in a public static field that the accessors read and replace
 * for the whole process.
 */
package com.telvizo.genepanel.constants;

public class ApplicationConfig {
    
    /**
     * application configuration file
     */
    public static String applicationConfogFile = "/config/GenePanel.properties";

    public static String getApplicationConfigFile() {
        return applicationConfogFile;
    }

    public static void setApplicationConfigFile(String applicationConfigFile) {
        applicationConfogFile = applicationConfigFile;
    }
    
}
