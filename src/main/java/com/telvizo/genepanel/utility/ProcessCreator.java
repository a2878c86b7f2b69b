/*
 * Builds command lines for child Java processes and launches them, and also runs a plain shell
 * command and an elevated PowerShell command. Each Java builder starts from the configured Java
 * executable. It then adds space-split JVM options, a fixed log4j option, a classpath passed
 * through an @argument file, a main class read from processConfig, and finally the caller's
 * program arguments. processConfig is static state loaded once at class initialisation and cleared
 * and reloaded each time workflow arguments are built. The Java launches all go through
 * startProcess, which drains both output streams and waits for the exit code when asked to.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.utils.ExtendedHashMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class ProcessCreator gets the property values from properties file to create
 * the process to execute.
 *
 */
public class ProcessCreator {
    private static Logger objLogger = Logger.getLogger(ProcessCreator.class.getName());

    /**
     * Shared by every builder method and refilled in place by reloadJobExectorProperties, so a key
     * removed from the file disappears after the next reload instead of lingering.
     */
    static Properties processConfig = new Properties();

    static {
        // Runs once on first use of the class, so any static method can read processConfig without
        // loading it first.
        reloadJobExectorProperties();
    }

    private static void reloadJobExectorProperties() {
        try {
            // The file is found as a classpath resource whose path is stored under
            // JOB_EXECUTOR_PROPERTY_FILE in the application properties, not by a file system path.
            String filePath = PropertyFileReaderWriter.getApplicationProperty("JOB_EXECUTOR_PROPERTY_FILE");
            InputStream inputStream = ProcessCreator.class.getResourceAsStream(filePath);
            // Clearing first drops keys that are absent from the current file; load then adds
            // every key it reads.
            processConfig.clear();
            processConfig.load(inputStream);
            inputStream.close();
        } catch (FileNotFoundException fnfe) {
            // Load failures are logged and not rethrown, so class initialisation still completes,
            // with processConfig possibly left empty.
            GPRException gprException = new GPRException(fnfe);
            objLogger.error(gprException);
        } catch (IOException ioe) {
            GPRException gprException = new GPRException(ioe);
            objLogger.error(gprException);
        }
    }

    /**
     * This method returns the property value passed to key
     *
     * @param key The property key
     */
    public static String getProcessProperty(String key) {
        // Returns null for a key that the job executor file does not define.
        return processConfig.getProperty(key);
    }

    /**
     * This method starts the process required to execute the design VCF file generation
     * script from custom design
     *
     * @param jvmArgsProp          the properties set as VM arguments.
     * @param bedFilePath          the bed file path
     * @param designVCFNamePath    the name of the file to be used in design VCF generation
     * @param jobId                the job id for which the design VCF needs to be created
     * @param waitForCompletion    flag to decide whether to wait for the process to finish or not
     * @param workingDirectoryPath the design folder path used for the design VCF generation
     */
    public static void startDesignVCFProcess(String jvmArgsProp, String bedFilePath, String designVCFNamePath, String jobId, boolean waitForCompletion, String workingDirectoryPath) {
        // The base list already ends with the main class, so jvmArgsProp and every KEY=value entry
        // after it reach the child's main method as program arguments, not as JVM options.
        ArrayList<String> processArgs = ProcessCreator.createDesignVCFGenerationProcessArgs();
        processArgs.add(jvmArgsProp);
        processArgs.add("DESIGN_FOLDER_PATH=" + workingDirectoryPath);
        // The key names of the bed file and design VCF arguments are looked up through
        // PipelineUtil, while the other keys are fixed literals.
        processArgs.add(PipelineUtil.getProperty("BED_FILE_PATH_STRING") + "=" + bedFilePath);
        processArgs.add(PipelineUtil.getProperty("DESIGN_VCF_FILE_PATH_STRING") + "=" + designVCFNamePath);
        processArgs.add("JOB_ID=" + jobId);
        processArgs.add("jobOutputDir=" + PipelineUtil.getDesignJobOutPutFolderPathFor(jobId, true, workingDirectoryPath));
        // WORKING_DIRECTORY only sets where the child runs; the design folder reaches the child
        // solely through the DESIGN_FOLDER_PATH argument.
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        ProcessCreator.startProcess(processArgs, workingDirectory, waitForCompletion);
    }

    /**
     * This method starts the process required to execute the design VCF file generation
     * script from custom design
     *
     * @param jvmArgsProp          the properties set as VM arguments.
     * @param designFolderPath     the output folder for the design VCF generation
     * @param vcfName              the design name
     * @param designId             the design id
     * @param jobId                the job id for which the design VCF needs to be created
     * @param bedFilePath          the bed file path
     * @param designVCFNamePath    the name of the file to be used in design VCF generation
     * @param waitToComplete       flag to decide whether to wait for the process to finish or not
     */
    public static void startDesignVCFProcess(String jvmArgsProp, String designFolderPath, String vcfName, String designId, String jobId, String bedFilePath, String designVCFNamePath, boolean waitToComplete) {
        ArrayList<String> processArgs = ProcessCreator.createDesignVCFGenerationProcessArgs();
        processArgs.add(jvmArgsProp);
        processArgs.add("DESIGN_FOLDER_PATH=" + designFolderPath);
        // Unlike the overload above, this one also passes the design name and id, and it derives
        // jobOutputDir from designFolderPath.
        processArgs.add("DESIGN_NAME=" + vcfName);
        processArgs.add("DESIGN_ID=" + designId);
        processArgs.add(PipelineUtil.getProperty("BED_FILE_PATH_STRING") + "=" + bedFilePath);
        processArgs.add(PipelineUtil.getProperty("DESIGN_VCF_FILE_PATH_STRING") + "=" + designVCFNamePath);
        processArgs.add("JOB_ID=" + jobId);
        processArgs.add("jobOutputDir=" + PipelineUtil.getDesignJobOutPutFolderPathFor(jobId, true, designFolderPath));
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        ProcessCreator.startProcess(processArgs, workingDirectory, waitToComplete);
    }


    private static ArrayList<String> getProcessArguments() {
        ArrayList<String> processArgs = new ArrayList<>();
        // The JAVA property is the executable. If it is missing, the first element is null,
        // ProcessBuilder.start throws, and startProcess logs the error and returns false.
        processArgs.add(processConfig.getProperty("JAVA"));

        return processArgs;
    }



    public static ArrayList<String> createDesignVCFGenerationProcessArgs() {
        ArrayList<String> processArgs = getProcessArguments();
        // Resulting order: executable, JVM options, log4j option, classpath argument, then the
        // main class added below.
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("DESIGN_VCF_JOB_JVM_ARGS"));

        processArgs.add(processConfig.getProperty("DESIGN_VCF_MAIN_CLASS"));

        return processArgs;
    }

    public static ArrayList<String> createPipeLineMgrProcessArgs() {
        ArrayList<String> processArgs = getProcessArguments();
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("PIPELINE_MGR_JVM_ARGS"));

        processArgs.add(processConfig.getProperty("PIPELINE_MGR_MAIN_CLASS"));
        // The launch time in milliseconds is the first program argument; a job type name may be
        // appended after it by setJobTypeName.
        processArgs.add(System.currentTimeMillis() + "");

        return processArgs;
    }

    public static ArrayList<String> createWorkflowProcessArgs(JobArguments jobArguments) {
        // Reloading here lets edits to the executor property file take effect on the next workflow
        // launch without restarting this JVM.
        reloadJobExectorProperties();
        ArrayList<String> processArgs = getProcessArguments();
        String jvmArgs = processConfig.getProperty("WORKFLOW_MGR_JVM_ARGS");
        System.out.println("jvmArgs :: " + jvmArgs);
        // The flag decides whether the classpath entry containing "locatit" is swapped for
        // OLD_LOCATIT_PATH.
        appendJvmArgsAndClasspath(processArgs, jvmArgs, PipelineUtil.isOldLocatItFlow(jobArguments));

        processArgs.add(processConfig.getProperty("MAIN_CLASS"));
        processArgs.addAll(PipelineUtil.getJobArguments(jobArguments));
        return processArgs;
    }


    private static void appendJvmArgsAndClasspath(ArrayList<String> processArgs, String jvmArgsValue) {
        // Uses this JVM's own class path and never applies the old LocatIt substitution.
        appendJvmArgsAndClasspath(processArgs, jvmArgsValue, false);
    }

    /**
     * Prepends an extra classpath to this JVM's class path, joined by ":" on macOS and ";"
     * otherwise. For example, "trim.jar" with class path "app.jar" on a non-Mac host gives
     * "trim.jar;app.jar".
     */
    private static void appendJvmArgsAndClasspath(ArrayList<String> processArgs, String jvmArgsValue, String additionalCp) {
        String pathSeperator = ";";
        if (AuthUtility.isMacOS) {
            pathSeperator = ":";
        }
        appendJvmArgsAndClasspath(processArgs, jvmArgsValue, additionalCp + pathSeperator + System.getProperty("java.class.path"), false);
    }

    private static void appendJvmArgsAndClasspath(ArrayList<String> processArgs, String jvmArgsValue, boolean isOldLocatiItFlow) {
        appendJvmArgsAndClasspath(processArgs, jvmArgsValue,null,isOldLocatiItFlow);
    }

    /**
     * Shared tail of every builder: appends JVM options, the log4j setting and the classpath, in
     * that order, and must run before the main class is added.
     */
    private static void appendJvmArgsAndClasspath(ArrayList<String> processArgs, String jvmArgsValue,String  additionalCp,boolean isOldLocatiItFlow) {
        // jvmArgsValue must not be null. It is split on single spaces with no quote handling, so
        // one option cannot itself contain a space.
        String[] lsJVMArgs = jvmArgsValue.split(" ");
        for (int i = 0; i < lsJVMArgs.length; i++) {
            processArgs.add(lsJVMArgs[i]);
        }
        processArgs.add("-Dlog4j2.configuration=classpath:log4j2_Pipeline.properties");
        String classPathSwitch = processConfig.getProperty("CLASSPATH_SWITCH");
        // A null or empty extra classpath falls back to this JVM's class path, so the child sees
        // the same classes as the parent.
        if(additionalCp==null || additionalCp.isEmpty()){
            additionalCp = System.getProperty("java.class.path");
        }
        String oldLocatitPath=processConfig.getProperty("OLD_LOCATIT_PATH");
        // The substitution happens only when OLD_LOCATIT_PATH is set and non-empty and the caller
        // asked for the old flow.
        if(oldLocatitPath!=null &&!oldLocatitPath.isEmpty() && isOldLocatiItFlow) {
            String pathSeperator = ";";
            if (AuthUtility.isMacOS) {
                pathSeperator = ":";
            }
            // replace the classpath entry containing "locatit" with the old LocatIt path
            int locatItIndex = additionalCp.toLowerCase().indexOf("locatit");
            if (locatItIndex >= 0) {
            String pathBeforeLocatIt= additionalCp.substring(0,locatItIndex);
            String pathAfterLocat= additionalCp.substring(locatItIndex);
            // Example with ";": "a.jar;libs/LocatIt-2.jar;b.jar" finds "locatit" at 11. The prefix
            // "a.jar;libs/" is cut after its last ";" to "a.jar;", and the suffix keeps ";b.jar",
            // giving "a.jar;" + old path + ";b.jar". Only the first match is replaced. With no
            // separator before the match, the prefix is empty.
            String pathBeforeLocatItEntry = pathBeforeLocatIt.substring(0, pathBeforeLocatIt.lastIndexOf(pathSeperator)+1);
            int nextSeparatorIndex = pathAfterLocat.indexOf(pathSeperator);
            String pathAfterLocatItEntry = nextSeparatorIndex >= 0 ? pathAfterLocat.substring(nextSeparatorIndex) : "";
            additionalCp=pathBeforeLocatItEntry+oldLocatitPath+pathAfterLocatItEntry;
            }

        }
        // the classpath is passed through an argument file to avoid command line length limits
        String fileContent = classPathSwitch + " " + additionalCp;
        // The temp directory is created on demand so the argument file can be written into it.
        File tempDir = new File(PipelineUtil.getProperty("APPLICATION_TEMP_DIR"));
        if(!tempDir.exists()) tempDir.mkdirs();
        File[] classpathFiles = tempDir.listFiles();
        // Every earlier .classpath file in the directory is removed before a new one is written.
        // Files that cannot be deleted now are marked for deletion at JVM exit.
        for(File f: classpathFiles){
            try {
                if(f.getName().endsWith(".classpath")){
                    if(!f.delete())f.deleteOnExit();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The file name is the current time in milliseconds plus ".classpath".
        File classpathFile = new File(tempDir,System.currentTimeMillis()+".classpath");
        try {
            Files.write(classpathFile.toPath(), fileContent.getBytes(), StandardOpenOption.CREATE);
            // The Java launcher expands "@path" into the arguments written in that file, here the
            // classpath switch followed by the classpath.
            processArgs.add("@"+classpathFile.getAbsolutePath());
        } catch (IOException e) {
            // If the file cannot be written, the switch and classpath go directly on the command
            // line instead.
            processArgs.add(classPathSwitch);
            processArgs.add(additionalCp);
        }
    }

    public static void startPipelineMGRProcess() {
        // A null job argument means no job type name is appended.
        startPipelineMGRProcess(null);
    }
    public static void startPipelineMGRProcess(JobArguments jobArguments) {
        ArrayList<String> processArgs = createPipeLineMgrProcessArgs();
        // The pipeline manager runs in PIPELINE_MGR_WORKING_DIR, not WORKING_DIRECTORY, and
        // startProcess returns as soon as it has started.
        String workingDirectory = processConfig.getProperty("PIPELINE_MGR_WORKING_DIR");
        setJobTypeName(jobArguments, processArgs);
        // The pipeline manager is started without waiting, and its output streams are drained
        // by startProcess.
        ProcessCreator.startProcess(processArgs, workingDirectory, false);
    }

    public static boolean startWorkflowProcess(JobArguments jobArguments) {
        ArrayList<String> processArgs = createWorkflowProcessArgs(jobArguments);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        setJobTypeName(jobArguments, processArgs);
        // Because it waits, the result is true only when the workflow process starts and exits
        // with code 0.
        return ProcessCreator.startProcess(processArgs, workingDirectory, true);
    }

    private static void setJobTypeName(JobArguments jobArguments, ArrayList<String> processArgs) {
        if (jobArguments != null) {
            // The data file must be an AbstractSureCallDataFile, or the cast throws
            // ClassCastException. The type name becomes the last argument.
            String jobTypeName = ((AbstractSureCallDataFile) jobArguments.getSureCallDataFile()).getJobTypeName();
            processArgs.add(jobTypeName);
        }
    }

    public static boolean startWorkflowProcess(String jobId, boolean waitForJobCompletion, ArrayList<SampleInfo> samples, JobArguments jobArguments) {
        ArrayList<String> processArgs = getProcessArguments();
        // Same command shape as createWorkflowProcessArgs but without reloading processConfig, and
        // with job arguments built from the job id and samples.
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("WORKFLOW_MGR_JVM_ARGS"), PipelineUtil.isOldLocatItFlow(jobArguments));

        processArgs.add(processConfig.getProperty("MAIN_CLASS"));
        ArrayList<String> jobArgLs = PipelineUtil.getJobArguments(jobId, samples, jobArguments);
        // The job type name is added to jobArgLs before the merge, so it still ends up as the last
        // argument.
        setJobTypeName(jobArguments, jobArgLs);
        processArgs.addAll(jobArgLs);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        return ProcessCreator.startProcess(processArgs, workingDirectory, waitForJobCompletion);
    }

    /**
     * @param processArguments     - The process arguments
     * @param workingDirectoryPath - The working directory in which the process is always run. If a null or empty string is passed, we use the current directory of the process
     */
    public static boolean startProcess(ArrayList<String> processArguments, String workingDirectoryPath, boolean waitForCompletion) {
        // Keeps the log line printable when the argument list is null.
        String processArgs = "null";
        if (processArguments != null)
            processArgs = processArguments.toString();
        System.out.println("startProcess() started with processArguments: " + processArgs);
        System.out.println("workingDirectory: " + workingDirectoryPath);
        System.out.println("waitToComplete: " + waitForCompletion);
        boolean flag = false;

        Process process = null;
        try {
            if (processArguments != null) {
                final String[] cmd = processArguments.toArray(new String[processArguments.size()]);
                final ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                // A blank or whitespace-only path falls back to the user.dir system property.
                if (workingDirectoryPath != null && workingDirectoryPath.trim().length() > 0) {
                    processBuilder.directory(new File(workingDirectoryPath));
                } else {
                    // User's current directory
                    processBuilder.directory(new File(System.getProperty("user.dir")));
                }
                process = processBuilder.start();
                // The flag is set only after start succeeds. An exception after this point, such
                // as an interrupt during waitFor, leaves the result true.
                flag = true;
                // Both output streams are always drained on separate threads. Otherwise a
                // child that fills its pipe buffer would block, and waitFor would never return.
                {
                    final InputStream stdoutStream = process.getInputStream();
                    Thread inputThread = new Thread(new Runnable() {
                        public void run() {

                            InputStreamReader isr = null;
                            BufferedReader br = null;
                            try {
                                isr = new InputStreamReader(stdoutStream);
                                br = new BufferedReader(isr);

                                String readLine = null;
                                while ((readLine = br.readLine()) != null) {
                                    System.out.println("OutPut >" + readLine);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (br != null) br.close();
                                    if (isr != null) isr.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Daemon readers do not keep the JVM alive when a child outlives it.
                    inputThread.setDaemon(true);
                    inputThread.start();

                    final InputStream errorStream = process.getErrorStream();
                    Thread errorThread = new Thread(new Runnable() {
                        public void run() {

                            InputStreamReader isr = null;
                            BufferedReader br = null;
                            try {
                                isr = new InputStreamReader(errorStream);
                                br = new BufferedReader(isr);

                                String readLine = null;
                                while ((readLine = br.readLine()) != null) {
                                    System.out.println("Error >" + readLine);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (br != null) br.close();
                                    if (isr != null) isr.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    errorThread.setDaemon(true);
                    errorThread.start();

                    // Without waiting, the result is taken as 0, so the method reports success
                    // once the process has started.
                    int result = waitForCompletion ? process.waitFor() : 0;
                    if (result != 0) {
                        flag = false;
                    }
                }
            }
        } catch (Exception e) {
            GPRException gprException = new GPRException(e);
            objLogger.error(gprException);
        }
        return flag;
    }

    public static void startDesignVCFProcess(String jvmArgsProp, String jobId, boolean waitToComplete) {
        // Loads the job's stored execution context string from the job summary table through the
        // JobDao.
        Object results = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao")
                .getEntityData(jobId, "SELECT_EXECUTION_CONTEXT_FROM_JOB_SUMMARY_TABLE_WHERE_JOB_ID", null);
        // The parsed job properties supply the design fields that the eight-argument overload
        // otherwise takes from its caller.
        JobArguments jobArguments = JobArguments.generateJobArguments((String) results);
        ExtendedHashMap jobArgsMap = jobArguments.getJobProperties();
        String bedFilePath = (String) jobArgsMap.get("BED_FILE_PATH_STRING");
        String designVCFNamePath = (String) jobArgsMap.get("DESIGN_VCF_FILE_PATH_STRING");
        String designName = (String) jobArgsMap.get("DESIGN_NAME");
        String designId = (String) jobArgsMap.get("DESIGN_ID");
        String designFolderPath = (String) jobArgsMap.get("DESIGN_FOLDER_PATH");
        // jvmArgsProp is forwarded unchanged, and startDesignVCFProcess places it as a program
        // argument after the main class.
        startDesignVCFProcess(jvmArgsProp, designFolderPath, designName, designId, jobId, bedFilePath, designVCFNamePath, waitToComplete);
    }

    /**
     * method to start process for LocatIt execution
     *
     * @param args
     * @throws Exception
     */
    public static void startLocateItProcess(List<String> args,JobArguments jobArguments) throws Exception {
        System.out.println("startLocateItProcess started(): " + args);
        ArrayList<String> processArgs = getProcessArguments();
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("WORKFLOW_MGR_JVM_ARGS"), PipelineUtil.isOldLocatItFlow(jobArguments));

        // LocatIt uses the workflow JVM options, and the old LocatIt classpath swap applies when
        // isOldLocatItFlow is true.
        processArgs.add(processConfig.getProperty("LOCATIT_MAIN_CLASS"));
        processArgs.addAll(args);
        System.out.println("processArgs: " + processArgs);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        boolean result = ProcessCreator.startProcess(processArgs, workingDirectory, true);
        if (result) {
            System.out.println("startLocateItProcess end");
        } else {
            // A start failure or a non-zero exit becomes an exception, so callers cannot continue
            // past a failed LocatIt run.
            throw new Exception("LocatIt process failed");
        }
    }

    public static void startTrimmerProcess(String jobExecArgument) throws Exception {
        System.out.println("startTrimmerProcess started(): " + jobExecArgument);
        ArrayList<String> processArgs = getProcessArguments();
        // TRIMMER_CLASSPATH is placed ahead of this JVM's class path, and the old LocatIt swap is
        // never applied here.
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("WORKFLOW_MGR_JVM_ARGS"), processConfig.getProperty("TRIMMER_CLASSPATH"));
        processArgs.add(processConfig.getProperty("TRIMMER_MAIN_CLASS"));
        if (AuthUtility.isMacOS) {
            processArgs.add(jobExecArgument);
        } else {
            // On hosts other than macOS, the single job argument is wrapped in literal double
            // quotes before it is passed.
            processArgs.add("\"" + jobExecArgument + "\"");
        }

        System.out.println("processArgs: " + processArgs);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        boolean result = ProcessCreator.startProcess(processArgs, workingDirectory, true);
        if (result) {
            System.out.println("startTrimmerProcess end");
        } else {
            throw new Exception("Trimmer process failed");
        }
    }

    public static boolean startTransLocation(List<String> args) {
        System.out.println("startTransLocation started :" + args);
        ArrayList<String> processArgs = getProcessArguments();
        // The translocation tool gets the workflow JVM options and this JVM's own class path.
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("WORKFLOW_MGR_JVM_ARGS"));

        processArgs.add(processConfig.getProperty("TRANSLOCATION_MAIN_CLASS"));
        processArgs.addAll(args);

        System.out.println("processArgs: " + processArgs);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        boolean result = ProcessCreator.startProcess(processArgs, workingDirectory, true);

        System.out.println("startTransLocation end");
        return result;
    }

    public static boolean startTransLocationRealign(List<String> args) {
        System.out.println("startTransLocationRealign started :" + args);
        ArrayList<String> processArgs = getProcessArguments();
        appendJvmArgsAndClasspath(processArgs, processConfig.getProperty("WORKFLOW_MGR_JVM_ARGS"));

        processArgs.add(processConfig.getProperty("TRANSLOCATION_REALIGN_MAIN_CLASS"));
        processArgs.addAll(args);

        System.out.println("processArgs: " + processArgs);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        boolean result = ProcessCreator.startProcess(processArgs, workingDirectory, true);

        System.out.println("startTransLocation end");
        return result;
    }

    public static boolean startTransLocationRealign(List<String> args, String jvmArguments, String appHome) {
        System.out.println("startTransLocationRealign started :" + args);
        ArrayList<String> processArgs = getProcessArguments();
        // This variant runs the jar at appHome with the pipeline manager JVM options and skips the
        // log4j option and the classpath argument file.
        String jvmArgsValue = processConfig.getProperty("PIPELINE_MGR_JVM_ARGS");
        String[] lsJVMArgs = jvmArgsValue.split(" ");
        for (int i = 0; i < lsJVMArgs.length; i++) {
            processArgs.add(lsJVMArgs[i]);
        }
        processArgs.add("-jar");
        processArgs.add(appHome);
        processArgs.addAll(args);
        System.out.println("processArgs: " + processArgs);
        String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
        boolean result = ProcessCreator.startProcess(processArgs, workingDirectory, true);

        System.out.println("startTransLocation end");
        return result;
    }



    /**
     * This method starts the process required to execute the command for common storage process
     */

    public static Map<String,Object> startCommonStorageProcess(String commonStoragePhase) {
    	Map<String,Object> resultMap=new HashMap<>();
    	try {
    		// A null command returns an empty map. An exception at any later step returns whatever
    		// the map held at that point.
    		if(commonStoragePhase==null){
    			return resultMap;
    		}
    		// Runtime.exec with a single string splits the command on whitespace, and no shell is
    		// involved.
    		Process process = Runtime.getRuntime().exec(commonStoragePhase);
    	    StringBuilder errText = new StringBuilder();
    	    // Standard error is read on its own thread while this thread reads standard output, so
    	    // neither pipe can fill up and stall the child.
    	    Thread errThread = new Thread(() -> copyStream(process.getErrorStream(), errText));
    	    errThread.start();
    	    StringBuilder outText = new StringBuilder();
    	    copyStream(process.getInputStream(), outText);
    	    // The stderr text is complete only after join, so the readers below are built from the
    	    // full output.
    	    errThread.join();
    	    process.waitFor(); //wait for the completion of the process
    	    BufferedReader stdInput = new BufferedReader(new StringReader(outText.toString()));
    	    BufferedReader stdError = new BufferedReader(new StringReader(errText.toString()));
    	    // Both entries are readers over text already captured in memory, not live process
    	    // streams.
    	    resultMap.put("STD_INPUT", stdInput);
    	    resultMap.put("STD_ERROR", stdError);
			  } 
    	     catch (Exception e) 
    	    {
		      e.printStackTrace();
	        }

    	    return resultMap;

        	    
    }

    /**
     * Reads lines in the platform default charset and ends each one with the system line
     * separator. On an IOException, the text read so far stays in the sink.
     */
    private static void copyStream(InputStream stream, StringBuilder sink) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sink.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean startProcessWithFullUAC(String dialogExe) {
        boolean childProcessStatus = false;
        try {
            if(dialogExe != null){
                // The path is embedded as a single-quoted PowerShell literal, and -Verb runAs asks
                // Windows to start it elevated.
                String script = "Start-Process -FilePath " + toPowerShellLiteral(dialogExe) + " -Verb runAs";
                // PowerShell's -EncodedCommand takes Base64 of UTF-16LE text, so the script needs
                // no command-line quoting.
                String encodedScript = Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_16LE));
                Process process = new ProcessBuilder("powershell", "-EncodedCommand", encodedScript).start();
                process.waitFor();
                TimeUnit.SECONDS.sleep(2);
                ProcessHandle proHnd = process.toHandle();
                boolean procAlive = proHnd.isAlive();
                int retryCount = 0;
                // Checks whether the PowerShell process is alive up to three times, two seconds
                // apart, and stops early once it has ended.
                do {
                    retryCount++;
                    objLogger.info("Is process alive - " + procAlive);
                    if(!procAlive) break;
                    TimeUnit.SECONDS.sleep(2);
                    procAlive = proHnd.isAlive();
                } while(retryCount < 3);
                // A PowerShell process still alive after the retries is force-killed.
                if(procAlive) proHnd.destroyForcibly();
                long childProcessCount = ProcessHandle.current().children().count();
                objLogger.info("Child process alive - " + childProcessCount);
                // Success means this JVM has no live child processes at all, so another child
                // still running, such as a pipeline manager started without waiting, makes the
                // result false.
                childProcessStatus = childProcessCount == 0;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return childProcessStatus;
    }

    private static String toPowerShellLiteral(String value) {
        StringBuilder literal = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            // Each ASCII or typographic single quote is written twice, which PowerShell reads
            // inside a single-quoted string as one literal quote. For example, it's becomes
            // 'it''s'.
            if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
                literal.append(c);
            }
            literal.append(c);
        }
        return literal.append('\'').toString();
    }

}
