/*
 * Logs heap statistics of the running JVM at debug level, with each line prefixed by the caller's
 * comment; used memory is total minus free.
 */
package com.telvizo.genepanel.utility;

import org.apache.log4j.Logger;

public class TestMemory {

    private static Logger objLogger = Logger.getLogger(TestMemory.class.getName());

    public static void runMemoryStats(String comment) {
        // Values are divided by this with integer division, so they are truncated to whole
        // megabytes: 1,572,864 bytes logs as 1.
        final int MB = 1024 * 1024;

        Runtime runtime = Runtime.getRuntime();
        objLogger.debug(comment + "##### Heap utilization statistics [MB] #####");
        // Print used memory
        objLogger.debug(comment + "Used Memory:"
                + (runtime.totalMemory() - runtime.freeMemory()) / MB);

        // Print free memory
        objLogger.debug(comment + "Free Memory:" + runtime.freeMemory() / MB);

        // Print total available memory
        objLogger.debug(comment + "Total Memory:" + runtime.totalMemory() / MB);

        // Print Maximum available memory
        objLogger.debug(comment + "Max Memory:" + runtime.maxMemory() / MB);
    }

    public static void main(String[] args) {
    }

}
