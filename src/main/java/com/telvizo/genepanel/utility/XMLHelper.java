/*
 * Parses XML with JDOM's SAXBuilder, using the defaultEncoding property and with external general
 * and parameter entities turned off. getRootElement reads a given stream and returns its root
 * element; getDocument opens a file path and returns the whole Document. Both log parse and IO
 * errors and return null.
 */
package com.telvizo.genepanel.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLHelper {
    private static Logger logger = Logger.getLogger(XMLHelper.class.getName());
    /**
     * Read once when the class loads.
     */
    private static final String ENCODING =  PipelineUtil.getProperty("defaultEncoding");

    public static Element getRootElement(InputStream inputStream){
        Element rootEle = null;
        SAXBuilder sb = new SAXBuilder();
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document d = null;
        try {
			d = sb.build(new InputStreamReader(inputStream,ENCODING));
			rootEle = d.getRootElement();
			 // The caller's stream is closed here after a successful parse.
			 inputStream.close();	
        }catch (JDOMException e) {
        	 logger.warn( e.getMessage());
             e.printStackTrace();
             rootEle = null;
		} catch (IOException e) {
			 logger.warn( e.getMessage());
			e.printStackTrace();
			rootEle = null;
		}
        return rootEle;
    }
    public static Document getDocument(String filepath){
    	SAXBuilder sb = new SAXBuilder();
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document d = null;
        try {
        	// The inner try-with-resources closes the reader and file stream even when parsing
        	// fails.
        	try(
        	InputStream fileStream = new FileInputStream(filepath);
        	final InputStreamReader inputStreamReader = new InputStreamReader(fileStream,ENCODING)){
			d = sb.build(inputStreamReader);
        	}
        } catch (JDOMException e) {
        	 logger.warn( e.getMessage());
             e.printStackTrace();

		} catch (IOException e) {
			 logger.warn( e.getMessage());
			e.printStackTrace();
		}
        return d;
    }
}
