/*
 * Creates Windows symbolic links with cmd /c mklink inside a per-reference folder of the common
 * storage directory, and opens paths or URLs as byte streams or line readers. Each instance holds
 * one source path. createLink uses that path and clears the linkCreated flag on any failure, so
 * isLinkCreated only reports something useful after createLink has run. getReader wraps
 * getStreamReader, which tries the path as a URI first and then falls back to the local file
 * system.
 */
package com.telvizo.genepanel.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

public class FileSharingUtil {

  private static Logger objLogger = Logger.getLogger(FileSharingUtil.class.getName());
  private static final String QUOTE = "\"";

  private String linkPath;
  private static String COMMON_STORAGE_DIR = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
  /**
   * Set true by the constructor and only ever cleared by createLink; it is never set back to true.
   */
  private boolean linkCreated;
  
  
  /**
   * Creates a helper for linking the given path into the common storage directory.
   * @param pathLinkPath path of the file to be linked
   */
  public FileSharingUtil(String pathLinkPath){
      linkPath = pathLinkPath;
      linkCreated = true;
  }

  
  /**
   * Returns the link's absolute path, COMMON_STORAGE_DIR/reference/<source file name>; for
   * example, reference R1 and source D:\runs\a.bam give ...\R1\a.bam. That path is returned even
   * when the source file is missing, while a UNC source or an I/O error returns null.
   */
  public String createLink(String reference) {
    if(!checkIfPathIsUNC(linkPath)) {
      String command = null;
      Process p = null;
      try {
        Runtime rt = Runtime.getRuntime();
        command = "cmd /c mklink ";
        File commonStorage = new File(COMMON_STORAGE_DIR, reference);
        if (!commonStorage.exists()) {
          commonStorage.mkdirs();
        }
        File linkFile = new File(linkPath);
        File destFile = new File(commonStorage.getAbsolutePath(), linkFile.getName());
        if(linkFile.exists()){
          // mklink takes the new link first and the target second, and quoting both keeps paths
          // with spaces as single arguments.
          p = rt.exec(command + QUOTE + destFile.getAbsolutePath() + QUOTE
                                + " " + QUOTE + linkPath + QUOTE);
          byte[] b = new byte[1024];
          int read;
          //check for errors
          
          if ((read = p.getErrorStream().read(b)) != -1) {

              String s = new String(b);

              System.out.println(s);

          }
          
          if(read > 0){
            linkCreated = false;
          }
        }else{
          System.out.println("Link file does not exist.");
          linkCreated = false;
        }
        return destFile.getAbsolutePath();
      } catch (IOException e) {
        objLogger.error("Cannot link file " + linkPath, e);
        linkCreated = false;
        return null;
      } 
      
    } 
    System.out.println("ERROR: Cannot link file. Link path is UNC path.");
    return null;
  }
  
  public boolean isLinkCreated(){
      return linkCreated;
  }
  /**
   * Paths that begin with two backslashes are network shares, which createLink refuses.
   */
  private static boolean checkIfPathIsUNC(String path) {
    // check if the path is network share path
    if(path.startsWith("\\\\"))
      return true;
    return false;
  }
  
 
  
  /**
   * Returns null when getStreamReader opens nothing; the reader decodes with the platform default
   * charset.
   */
  public static BufferedReader getReader(String pathName) {
    InputStream inputStream = getStreamReader(pathName);
    BufferedReader bufReader = null;
    if (inputStream != null) {
      bufReader = new BufferedReader(new InputStreamReader(inputStream));
    }
    return bufReader;
  }
    
  /**
   * A relative path such as data/x.txt has no scheme, so toURL throws IllegalArgumentException and
   * the path is retried as a file URL. A Windows path with backslashes fails URI parsing and is
   * opened directly as a file. Null is returned when every attempt fails.
   */
  public static InputStream getStreamReader(String pathName) {
	  InputStream inputStream = null;
    try {
      inputStream = new URI(pathName).toURL().openStream();
	} catch (IllegalArgumentException e) {
      try {
        inputStream = new File(pathName).toURI().toURL().openStream();
      } catch (MalformedURLException e1) {
        e1.printStackTrace();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      
      
    } catch (URISyntaxException e) {
      try {
        inputStream = new FileInputStream(new File(pathName));
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      }

    } catch (IOException e) {
      try {
        inputStream = new FileInputStream(new File(pathName));
      } catch (FileNotFoundException e1) {
        objLogger.error("Cannot open " + pathName, e);
      }
    }
	
	return inputStream;
  }
}
