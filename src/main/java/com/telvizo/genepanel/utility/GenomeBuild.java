/*
 * Loads tab-separated cytoband files for each genome build into a static cache of per-chromosome
 * records (bands, largest stop, centromere span) and answers lookups from that cache. Overloads
 * without a build argument use the GENOME_BUILD system property. setBuild, getChrMaxStop and
 * getAllChromosomes load a build on demand, but centStart, centStop, getCytoband and
 * getAllChrMaxStop read the cache directly, so the build must be loaded before they are called.
 */
package com.telvizo.genepanel.utility;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class GenomeBuild {
  public static final String M = "M";
  public static final String Y = "Y";
  public static final String X = "X";

  private static final int CHR_M_MAX_STOP = 16571;
  /**
   * Maps build name to a table of chromosome name to ChrInfo; because the inner table is raw,
   * lookups cast to ChrInfo.
   */
  static Hashtable<String, Hashtable> chrTable = new Hashtable<String, Hashtable>();
  /**
   * Largest band stop seen per build, including lines whose chromosome column lacks the chr
   * prefix.
   */
  public static Map<String, Integer> myMaxChrPos = new HashMap<String, Integer>();
  /**
   * Computed once when the class loads, from the property value at that moment.
   */
  public static String genomePath = GenomeBuildUtil.getCytoBanFilePath(System.getProperty("GENOME_BUILD"));

  /**
   * Loads the cytobands of the given build if they are not loaded yet.
   * @param build genome build, or null for the GENOME_BUILD system property
   */
  public static void setBuild(String build) {
    if (build == null) {
      build = System.getProperty("GENOME_BUILD");
    }
    // An empty table also triggers a reload, because loadCytoBands registers the table before
    // reading and a failed read leaves it empty.
    if (chrTable.get(build) == null || chrTable.get(build).isEmpty()) {
      GenomeBuild.loadCytoBands(build);
    }
  }


  public static double getChrMinStart(String chrom) {
    return 0;
  }

 
  public static int getChrMaxStop(String chr) {
    return getChrMaxStop(chr, System.getProperty("GENOME_BUILD"));
  }

  
  public static int getChrMaxStop(String chr, String argBuild) {
    try {
      if (chrTable.get(argBuild) == null || chrTable.get(argBuild).isEmpty()) {
        GenomeBuild.loadCytoBands(argBuild);
      }
      // chrM falls back to a fixed length when the file lacks it; any other unknown chromosome
      // dereferences null and returns 0 through the catch.
      ChrInfo chrInfo = (ChrInfo) chrTable.get(argBuild).get(chr);
      if (chrInfo == null) {
        if (chr.equalsIgnoreCase("chrm")) {
          return CHR_M_MAX_STOP;
        }
      }
      return chrInfo.maxChrPos;
    } catch (Exception e) {
      System.err.println(e.getMessage());
      return 0;
    }
  }

  public static long centStart(String chr) {
    return centStart(chr, System.getProperty("GENOME_BUILD"));
  }

  public static long centStart(String chr, String argBuild) {
    // Does not load the build; an unloaded build or unknown chromosome makes this line throw.
    return ((ChrInfo) chrTable.get(argBuild).get(chr)).centStart;
  }

  public static long centStop(String chr) {
    return centStop(chr, System.getProperty("GENOME_BUILD"));
  }

  public static long centStop(String chr, String argBuild) {
    return ((ChrInfo) chrTable.get(argBuild).get(chr)).centStop;
  }

  public static CytobandInfo getCytoband(String chromosome) {
    return getCytoband(chromosome, System.getProperty("GENOME_BUILD"));
  }

  public static CytobandInfo getCytoband(String chromosome, String argBuild) {
    ChrInfo chrInfo = (ChrInfo) chrTable.get(argBuild).get(chromosome);
    // Returns null for a chromosome that the build does not contain.
    if (chrInfo != null) return new CytobandInfo(chrInfo.bands);
    else return null;
  }

  public static long getAllChrMaxStop() {
    // Unboxing throws if the build has never been loaded.
    return (myMaxChrPos.get(System.getProperty("GENOME_BUILD")));
  }

  public static ArrayList getOncogenes() {
    return null;

  }

  public static Color getOncogenesColor() {
    return null;
  }

  protected static void loadCytoBands(String argBuild) {
    if (chrTable.get(argBuild) != null && !chrTable.get(argBuild).isEmpty()) return;
    InputStream inputStream = null;
    BufferedReader bufReader = null;
    ChrInfo chrInfo = null;
    try {

      // Tries a URL or file path first, then the same path as a classpath resource.
      bufReader = FileSharingUtil.getReader(GenomeBuildUtil.getCytoBanFilePath(argBuild));
      if (bufReader == null) {
        inputStream = GenomeBuild.class.getResourceAsStream(GenomeBuildUtil.getCytoBanFilePath(argBuild));
        bufReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
      }

      String line, chr = "", lastChromosome = "";
      // The table is created before reading, so a failure partway through keeps the chromosomes
      // read so far.
      if (chrTable.get(argBuild) == null) {
        chrTable.put(argBuild, new Hashtable());
      }
      if (!chrTable.get(argBuild).isEmpty()) {
        chrTable.get(argBuild).clear();
      }
      // Columns are chromosome, start, stop, then optional label and stain. A line with fewer than
      // three columns or a non-numeric position throws and ends the whole load.
      while ((line = bufReader.readLine()) != null) {
        if (line.startsWith("#"))
          continue;

        int maxChrPos;
        // split the line
        StringTokenizer tokenizer = new StringTokenizer(line, "\t");
        if (!tokenizer.hasMoreTokens()) {
          continue;
        }
        chr = tokenizer.nextToken();
        int chrStart = Integer.parseInt(tokenizer.nextToken());
        maxChrPos = Integer.parseInt(tokenizer.nextToken());

        if (!myMaxChrPos.containsKey(argBuild)
            || (myMaxChrPos.containsKey(argBuild) && maxChrPos > myMaxChrPos.get(argBuild))) {
          myMaxChrPos.put(argBuild, maxChrPos);
        }

        // Only chr-prefixed lines create records; the other lines still count toward myMaxChrPos.
        if (chr.startsWith("chr")) {


          // A new record starts whenever the name changes, so lines must be grouped by chromosome;
          // a name that reappears later replaces its earlier record.
          if (!lastChromosome.equals(chr)) {
            lastChromosome = chr;
            chrInfo = new ChrInfo(chr);

            chrInfo.bands.clear();
            chrInfo.centStop = -1;
            chrInfo.centStart = -1;
            chrTable.get(argBuild).put(chr, chrInfo);
          }
          if (maxChrPos > chrInfo.maxChrPos) {
            chrInfo.maxChrPos = maxChrPos;
          }
          BandInfo bandInfo = new BandInfo();
          chrInfo.bands.add(bandInfo);
          bandInfo.start = chrStart;
          bandInfo.stop = maxChrPos;

          if (tokenizer.hasMoreTokens()) {
            bandInfo.label = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
              bandInfo.stain = tokenizer.nextToken();
              if (bandInfo.stain.startsWith("acen")) {
                // centStart equals centStop only before any acen band, either at -1/-1 or at the
                // midpoint guess. The first acen band sets the start and later ones extend the
                // stop, so acen bands 100-150 and 150-200 give 100 to 200.
                if (chrInfo.centStart == chrInfo.centStop)
                  chrInfo.centStart = bandInfo.start;
                chrInfo.centStop = bandInfo.stop;
              }
            } else {
              bandInfo.stain = "";
              // Skipping ahead also skips the midpoint guess, so a chromosome whose lines never
              // have a stain keeps -1 for both centromere bounds.
              continue;
            }
          } else {
            bandInfo.label = "";
            bandInfo.stain = "";
            continue;
          }
          // without a centromere band so far, place it in the middle of the chromosome; the first
          // acen band replaces this guess, known by its centStart equal to centStop
          if (chrInfo.centStart == -1) {
            // Integer halving: with maxChrPos 1001, both bounds become 500.
            chrInfo.centStop = chrInfo.maxChrPos / 2;
            chrInfo.centStart = chrInfo.centStop;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bufReader != null) {
        try {
          bufReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      inputStream = null;
      bufReader = null;
    }

  }

  public static String[] getAllChromosomes() {
    return getAllChromosomes(System.getProperty("GENOME_BUILD"));
  }

  /**
   * Loads the build if needed, sorts by ChromosomeUtil.getSequenceNumberForChromosome, and drops
   * chromosomes that have no bands.
   */
  public static String[] getAllChromosomes(String argBuild) {
    if (chrTable.get(argBuild) == null || chrTable.get(argBuild).isEmpty()) {
      GenomeBuild.loadCytoBands(argBuild);
    }
    Enumeration enumeration = chrTable.get(argBuild).keys();
    ArrayList chrArray = new ArrayList();


    while (enumeration.hasMoreElements()) {
      chrArray.add(enumeration.nextElement());
    }

    Collections.sort(chrArray, new Comparator() {

      /**
       * Orders chromosome names by their sequence number.
       */
      @Override
      public int compare(Object a, Object b) {

        String ca = (String) a;
        String cb = (String) b;
        int charIndex1 = -1;
        int charIndex2 = -1;
        charIndex1 = (ChromosomeUtil.getSequenceNumberForChromosome(ca) + 1);
        charIndex2 = (ChromosomeUtil.getSequenceNumberForChromosome(cb) + 1);
        // Adding 1 to both numbers leaves the order unchanged; ties keep the Hashtable enumeration
        // order, which is not defined.
        if (charIndex1 < charIndex2) {
          return -1;
        }
        if (charIndex1 > charIndex2) {
          return 1;
        }
        return 0;
      }

    });
    for (int i = 0; i < chrArray.size(); i++) {
      if (((ChrInfo) chrTable.get(argBuild).get(chrArray.get(i))).bands.size() < 1) {
        chrArray.remove(i);
        // Stepping back makes the element that shifted into position i get checked as well.
        i--;
      }

    }

    String[] chrs = new String[chrArray.size()];
    for (int i = 0; i < chrs.length; i++) {
      chrs[i] = chrArray.get(i).toString();
    }
    return chrs;
  }
}
