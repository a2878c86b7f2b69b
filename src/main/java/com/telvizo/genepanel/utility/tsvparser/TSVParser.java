/*
 * Converts tab-separated text into JSON objects, one per data row, either by writing a whole file
 * as newline-separated JSON through the public parseFileWith... wrappers, or by iterating over a
 * file opened in the constructor. Headers come from the file's first line, from a caller-supplied
 * list, or from the caller's list while the first line is skipped. Both paths share parseLine,
 * which pairs headers and cells by position and converts each cell using a datatype map from
 * header name to "Integer", "Double" or "Boolean". The iterator reads ahead inside hasNext, so
 * hasNext must be called before each next.
 */
package com.telvizo.genepanel.utility.tsvparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.management.RuntimeErrorException;

import net.sf.json.JSONObject;

public class TSVParser implements Iterator<String> {


  /**
   * JSON text of the row fetched by the latest hasNext call; null after end of input or close.
   */
  private String line = null;
  private BufferedReader reader= null;
  private boolean isHeadersInFile;
  private ArrayList<String> headers;
  private Map<Object, Object> datatype;
  private boolean useOriginalHeaders;
  private boolean removeHashFromHeader;
  /**
   * 1 means the header line is still unread; hasNext raises it to 2 once the header is consumed,
   * and close sets it to 0, so no later line is taken as a header.
   */
  private int iteratedLineCount = 1;

  public TSVParser(String filename, final boolean isHeadersInFile, final ArrayList<String> headers,
      final Map<Object, Object> datatype, final boolean useOriginalHeaders, final boolean removeHashFromHeader){
    File file = new File(filename);
    try
    {
      // If the file is missing, the trace is printed and reader stays null, so hasNext returns
      // false at once.
      reader = new BufferedReader(new FileReader(file));
    } catch (FileNotFoundException e)
    {

      e.printStackTrace();
    }
    this.isHeadersInFile = isHeadersInFile;
    this.headers = headers;
    this.datatype = datatype;
    this.useOriginalHeaders = useOriginalHeaders;
    this.removeHashFromHeader = removeHashFromHeader;

  }

  private void parseFile(String inputFileName, String destinationFilename ,final boolean isHeadersInFile,
      ArrayList<String> headers, final Map<Object, Object> datatype, final boolean useOriginalHeaders,
      final boolean removeHashFromHeader) throws IOException {
    File file = new File(destinationFilename);
    // The existing output is deleted so that the append-mode FileWriter below starts from an empty
    // file.
    if(file.exists())
      file.delete();
    file = new File(destinationFilename);
    try ( FileWriter fstream = new FileWriter(file, true)){

      FileReader fileReader;
      fileReader = new FileReader(inputFileName);
      try ( BufferedReader reader = new BufferedReader(fileReader); ) {
        String line = "";
        String strLine = null;
        int lineIndex = 1;
        while ((strLine = reader.readLine()) != null) {

          // lineIndex only grows on the header line, so exactly one line is skipped; with
          // isHeadersInFile false every line is data.
          if (isHeadersInFile && lineIndex == 1) {
            if (removeHashFromHeader) {
              strLine = strLine.replaceAll("#", "");
            }
            if (useOriginalHeaders) {
              // Otherwise the caller's headers are kept; with removeHashFromHeader,
              // "#chrom\tchromStart" gives the headers chrom and chromStart.
              headers = getHeaders(strLine);
            }
            lineIndex++;
          } else {
            JSONObject jsonObject = parseLine(strLine, headers, datatype);
            line = jsonObject.toString() + System.lineSeparator();
            fstream.append(line);
          }
        }
      }catch (Exception e){
        // Any failure, such as a non-numeric value in an Integer column, ends the conversion with
        // an IOException; rows already appended stay in the output file.
        throw new IOException("Conversion of " + inputFileName + " failed", e);
      }
    } catch (FileNotFoundException e) {

      // A missing input file lands here, is only printed and not rethrown, so the caller returns
      // normally with an empty output file.
      e.printStackTrace();
    } catch (IOException e) {

      // The IOException built by the inner catch also arrives here after fstream is closed, and is
      // printed and passed on to the caller.
      e.printStackTrace();
      throw e;
    }
  }

  public String getJSONStringForLine(String strLine, ArrayList<String> headers, Map<Object, Object> datatype) {
    if (headers == null) {
      throw new NullPointerException("Headers cannot be null");
    }
    return parseLine(strLine, headers, datatype).toString();
  }

  public void parseFileWithHeaders(String inputFileName, String destinationFilename, final Map<Object, Object> datatype) throws IOException {
    parseFile(inputFileName, destinationFilename, true, null, datatype, true , false);
  }
  public void parseFileWithHeaders(String inputFileName, String destinationFilename , final Map<Object, Object> datatype , boolean removeHashFromHeader) throws IOException {
    parseFile(inputFileName, destinationFilename, true, null, datatype, true , removeHashFromHeader);
  }

  public void parseFileWitoutHeaders(String inputFileName, String destinationFilename , final ArrayList<String> headers,
      final Map<Object, Object> datatype) throws IOException{
    if(headers == null)
      throw new RuntimeErrorException(new Error("Provide headers to parse file"));
    parseFile(inputFileName, destinationFilename, false, headers, datatype, false , false);
  }

  public void parseFileWithReplacingFileHeaders(String inputFileName, String destinationFilename ,
      final ArrayList<String> headers, final Map<Object, Object> datatype) throws IOException{
    // The file's first line is read and discarded, and the caller's list names the columns
    // instead.
    parseFile(inputFileName, destinationFilename, true, headers, datatype, false , false);
  }


  private ArrayList<String> getHeaders(String strLine) {
    ArrayList<String> headers = new ArrayList<>();
    // String.split drops trailing empty strings, so "a\tb\t" yields two headers.
    String[] arrLine = strLine.split("\t");
    for(String value : arrLine){

      headers.add(value.trim());
    }

    return headers;
  }



  public JSONObject parseLine(String line, ArrayList<String> headers, Map<Object, Object> datatype){
    JSONObject jsonObject = new JSONObject();
    String[] arrLine = line.split("\t");
    String value;
    Iterator<String> iterator = headers.iterator();
    int valueIndex = 0;
    // The loop stops at the shorter of headers and cells: with headers chrom, chromStart, chromEnd
    // and the line "chr1\t100", chromEnd gets no key, and extra cells beyond the headers are
    // ignored.
    while(iterator.hasNext() && valueIndex < arrLine.length){
      String header = iterator.next();
      value = arrLine[valueIndex];
      if(value.length() > 0){
        // One leading and one trailing double quote are removed, so "\"BRCA1\"" becomes BRCA1.
        if(value.charAt(0) == '"'){
          value = value.replaceFirst("\"" , "");
        }
        if(value.charAt(value.length() - 1) == '"'){
          value = value.substring(0 , value.length()-1);
        }
      }

      if(datatype == null){
        jsonObject.put(header, value);
      } else {

        String dataTypeValue = (String) datatype.get(header);

        // Headers absent from the map fall through to the String case.
        if (dataTypeValue == null) {
          dataTypeValue = String.class.getSimpleName();
        }

        // The case labels match Class.getSimpleName(), as TSVMain builds them; an empty cell in an
        // Integer or Double column throws NumberFormatException.
        switch (dataTypeValue){
          case "Integer" :
            jsonObject.put(header, Integer.parseInt(value));
            break;
          case "Double" :
            jsonObject.put(header, Double.parseDouble(value));
            break;
          case "Boolean" :
            jsonObject.put(header, Boolean.parseBoolean(value));
            break;
          default:
            jsonObject.put(header, value);
            break;
        }
      }
      valueIndex++;
    }



    return jsonObject;


  }





  @Override
  public boolean hasNext() {
    if(reader != null ){
      try {
        // The first call consumes the header and then reads the first data row within the same
        // call.
        if(isHeadersInFile && iteratedLineCount == 1 ){
          line = reader.readLine();
          if(line != null && removeHashFromHeader){
            line = line.replaceAll("#", "");
          }
          if(line != null && useOriginalHeaders){
            headers = getHeaders(line);
          }
          iteratedLineCount++;
        }

         line = reader.readLine();
         if(line != null){
           // line holds the JSON text, not the raw row, which is what next returns.
           line = parseLine(line , headers , datatype).toString();
         }
      } catch (IOException e) {
        line = null;
        e.printStackTrace();
        close();
      }
    } else {
      close();
    }

    // The reader is closed automatically when the input ends.
    if(line == null){
      close();
    }
    return line != null;

  }

  @Override
  public String next() {
    // Returns the read-ahead row unchanged, so two calls in a row give the same row, and a call
    // after the end gives null.
    return line;
  }

  @Override
  public void remove() {

  }

  public void close(){
    if(reader != null){

      try {
        reader.close();
      } catch (IOException e) {

        e.printStackTrace();
      }
      line = null;
      iteratedLineCount = 0;
    }
  }


}
