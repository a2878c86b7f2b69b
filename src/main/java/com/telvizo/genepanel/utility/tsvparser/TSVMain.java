package com.telvizo.genepanel.utility.tsvparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TSVMain {
  public static void main(String[] args) throws IOException {


    // Define data types for each column.
    HashMap<String, String> typeMap = new HashMap<>();
    // The values are simple class names, the same strings TSVParser.parseLine switches on; a
    // column not listed here is kept as a string.
    typeMap.put("chromStart", Integer.class.getSimpleName());
    typeMap.put("chromEnd", Integer.class.getSimpleName());



    // Below is the list of Headers, same as headers in COSMIC TSV file. Add header according to your headers of your TSV file in this list.
    ArrayList<String> headers = new ArrayList<>();

    String[] cosmicHeaderList = {"chrom" , "chromStart",  "chromEnd",  "cosmicMutationId",  "name",  "accessionNumber",  "mutationDescription",  "mutationSyntaxCDS",  "mutationSyntaxAA",  "chromosome",  "grCh37Start",  "grCh37Stop",  "mutationNT",  "mutationAA",  "tumourSite",  "mutatedSamples",  "examinedSamples",  "mutationFrequency",  "hgvsSyntax"};
    headers.clear();
    Collections.addAll(headers, cosmicHeaderList);



    // Clearing first means headers ends up holding only the BED column names, replacing the COSMIC
    // list above rather than extending it.
    headers.clear();
    String[] bedHeaderList = {"chrom" , "chromStart" , "chromEnd" , "name" , "score" , "strand" , "txStart" , "txEnd" , "itemRGB" , "blockCount" , "blockSizes" , "blockStarts" , "omimId" , "omimInfo"};
    Collections.addAll(headers, bedHeaderList);


  }



}
