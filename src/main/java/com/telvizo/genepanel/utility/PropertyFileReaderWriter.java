package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.constants.ApplicationConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * This class has methods to read and write property files
 *
 */
public class PropertyFileReaderWriter {

    private static Properties genePanelProperties = new Properties();

    static {
        InputStream appConfigStream = PropertyFileReaderWriter.class.getResourceAsStream(ApplicationConfig.getApplicationConfigFile());
        try {
            genePanelProperties.load(appConfigStream);
            appConfigStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * This method returns a stream to the property file resource same as
     * PropertyFileReaderWriter.class.getResourceAsStream(propertyFile)
     *
     * @param propertyFile property file name or path to property file
     *                     present in the key of APPLICATION_CONFIG_FILE
     * @return the property file stream
     */
    public static InputStream getStream(String propertyFile) {
        // The lookup order is: a key in the application config mapped to a classpath resource,
        // then an existing file system path, then a classpath resource with the given name. The
        // result may be null when nothing matches.
        InputStream stream = null;
        if (getApplicationProperty(propertyFile) != null) {
            stream = PropertyFileReaderWriter.class.getResourceAsStream(getApplicationProperty(propertyFile));
        } else if (new File(propertyFile).exists()) {
            try {
                stream = new FileInputStream(propertyFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            stream = PropertyFileReaderWriter.class.getResourceAsStream(propertyFile);
        }
        return stream;
    }

    /**
     * This method reads a resource property file and returns the Properties
     *
     * @param propertyFile path to the property file
     * @return return the properties read from property file
     */
    public static Properties readFile(String propertyFile) {
        // Read failures are printed, and an empty or partly loaded Properties is returned.
        Properties properties = new Properties();
        try (InputStream is = getStream(propertyFile)){
            if (is != null) {
                properties.load(is);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * This method write a property file based on the properties and property file provided
     *
     * @param properties   Properties to be written to file
     * @param propertyFile path to the property file
     */
    public static void writeFile(Properties properties, String propertyFile) {
        FileOutputStream fop = null;
        try {
            // The target is resolved with the same lookup order as getStream, and an existing file
            // is overwritten. A name that matches nothing is written as a new file at that path.
            fop = new FileOutputStream(getPath(propertyFile));
            // store writes an empty comment line and a timestamp line ahead of the entries.
            properties.store(fop, "");
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.flush();
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the path to the file
     *
     * @param propertyFile path to the property file
     * @return path of the property file
     */
    public static String getPath(String propertyFile) {
        String path = null;
        if (getApplicationProperty(propertyFile) != null) {
            try {
                path = PropertyFileReaderWriter.class.getResource(getApplicationProperty(propertyFile)).toURI().getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (new File(propertyFile).exists() || PropertyFileReaderWriter.class.getResource(propertyFile) == null) {
            path = propertyFile;
        } else {
            try {
                path = PropertyFileReaderWriter.class.getResource(propertyFile).toURI().getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * This method returns the application property value based on the key.
     *
     * @param key Key to find the property value
     * @return The value for the key
     */
    public static String getApplicationProperty(String key) {
        return genePanelProperties.getProperty(key);
    }
}
