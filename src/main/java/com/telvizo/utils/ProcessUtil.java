package com.telvizo.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Utility class for all process-related tasks
 */
public class ProcessUtil {
	
	/**
	 * Sample run: samtools mpileup piped into bcftools, with the last stdout written to
	 * var.raw.bcf.
	 */
	public static void main(String[] args) throws IOException { 
		String [] args1 ={"samtools.exe","mpileup","-uf","ex1.fa"," ex9_nofail.bam"};
		String [] args2 ={"bcftools.exe","view","-bvcg","-"};
		Process proc1 = startPipedProcessesWithRedirect("var.raw.bcf",args1,args2);
		try {
			System.out.println(proc1.waitFor());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    /**
     * Starting process using the given arguments
     * @param args the command and its arguments
     * @return the started process
     * @throws IOException
     */
	public static Process startProcessWithArgs(String ...args) throws IOException
    {
    	return startProcess(args);
    }
    
    /**
     * Starting process with staring the process using the argument
     * @param cmd
     * @return
     * @throws IOException
     */
	public static Process startProcess(String[] cmd) throws IOException
    {
		// The null check only affects the log line, because ProcessBuilder itself throws on a null
		// array.
		String cmdAsString = cmd != null ? Arrays.asList(cmd).toString() : "null";
		System.out.println("startProcess() started with args: " + cmdAsString);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        
        return pb.start();
    }
	
	/**
     * Starting process with staring the process using the argument
	 * @param workingDir 
	 * @param inheritIO 
     * @param cmd
     * @return
     * @throws IOException
     */
	public static Process startProcess(String[] cmd, String workingDir, boolean inheritIO) throws IOException
	{
		String cmdAsString = cmd != null ? Arrays.asList(cmd).toString() : "null";
		System.out.println("startProcess() started with args: " + cmdAsString);
		System.out.println("workingDir: " + workingDir);
		System.out.println("inheritIO: " + inheritIO);
		ProcessBuilder pb = new ProcessBuilder(cmd);

		if (inheritIO) {
			// With inheritIO the process uses the parent's streams, so getInputStream() gives an
			// empty stream and a pipe from it carries nothing.
			pb.inheritIO();
		}

		// workingDir must not be null, because new File(null) throws.
		pb.directory(new File(workingDir));

		return pb.start();
	}
	
	/**
	 * Start process for executing the command and writing the output to the target file
	 * @param targetFile
	 * @param cmd
	 * @return
	 * @throws IOException
	 */
	public static Process startProcess(final String targetFile,String[] cmd) throws IOException
	{
		final Process readProcess = startProcess(cmd);
		// Blocks until the process closes stdout, so the file is complete when this returns.
		redirectOutput(readProcess,targetFile);
		return readProcess;
		
	}
	
	/**
	 * Start process for executing the command and writing the output to the target file
	 * @param targetFile
	 * @param workingDir 
	 * @param cmd
	 * @return
	 * @throws IOException
	 */
	public static Process startProcess(String targetFile, String[] cmd, String workingDir) throws IOException
	{
		System.out.println("output: " + targetFile);
		String cmdAsString = cmd != null ? Arrays.asList(cmd).toString() : "null";
		System.out.println("startProcess() started with args: " + cmdAsString);
		System.out.println("workingDir: " + workingDir);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.directory(new File(workingDir));
		Process readProcess = pb.start();
		redirectOutput(readProcess, targetFile);
		return readProcess;

	}
	
	/**
	 * Run the process after executing the command and write the output to the target file
	 *
	 * @param outFilePath the out file path
	 * @param args the args
	 * @param cwd the cwd
	 * @return the exit code of the process, or -1 if interrupted
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static int runProcess(String outFilePath, String[] args, String cwd) throws IOException
	{
		ProcessBuilder pb = new ProcessBuilder();

		pb.directory(new File(cwd));
		pb.redirectOutput(new File(outFilePath));
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		pb.command(args);

		try {
			Process process = pb.start();
			// Returns the exit code, or -1 if the wait is interrupted. Stdout overwrites
			// outFilePath.
			return process.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
     * Start the processes with varargs, piping each output into the next one
     * @param cmds
     * @return the last process
     * @throws IOException
     */
	
	public static Process startPipedProcesses(String[]... cmds) throws IOException
    {
    	
    	// cmds must hold at least one command. Each Piper thread copies one process's stdout into
    	// the next one's stdin, and the last process's stdout is left to the caller.
    	Process previousProc = startProcess(cmds[0]);
    	Process nextProc = previousProc;
 		for(int i = 1; i< cmds.length;i++)
    	{
    		nextProc = startProcess(cmds[i]);
    		new Thread(new Piper(previousProc.getInputStream(),nextProc.getOutputStream())).start();	
    		previousProc = nextProc;
    	}
    	return nextProc;
    }
	
	/**
     * Start the processes with varargs, piping each output into the next one; null commands are skipped
     * @param cmds
     * @return the last process
     * @throws IOException
     */
	
	public static Process startPipedProcesses(String workingDir, boolean inheritIO, String[]... cmds) throws IOException
    {
    	
    	// The first command must be non-null. Later null entries are skipped, and the pipe
    	// continues from the last started process.
    	Process previousProc = startProcess(cmds[0], workingDir, inheritIO);
		Process returnProcess = previousProc;
    	Process nextProc = null;
 		for (int i = 1; i < cmds.length; i++)
    	{
    		if (cmds[i] == null) {
    			continue;
    		}
    		nextProc = startProcess(cmds[i], workingDir, inheritIO);
    		new Thread(new Piper(previousProc.getInputStream(),nextProc.getOutputStream())).start();	
    		previousProc = nextProc;
    		returnProcess = previousProc;
    	}
    	return returnProcess;
    }
	
	/**
	 * a generic process-start method for all commands using piping technique...
	 * @param inputStream - the stream piped into the first command
	 * @param cmds
	 * @return the last process
	 * @throws IOException
	 */
	public static Process startPipedProcesses(InputStream inputStream, String[]... cmds) throws IOException
    {
		// The given stream feeds the first process, and each later process reads the previous
		// stdout. With no commands the result is null.
		InputStream input = inputStream;
		Process proc = null;
		for(int i = 0; i< cmds.length;i++)
		{
			proc = startProcess(cmds[i]);
			new Thread(new Piper(input,proc.getOutputStream())).start();
			if(i != cmds.length -1) {
				input = proc.getInputStream(); 
			}
		}

		return proc;
    }

	/**
	 * Start the piped processes and write the output of the last one to the given file
	 * @param outputFilePath
	 * @param cmds
	 * @return
	 * @throws IOException
	 */
	
	public static Process startPipedProcessesWithRedirect(final String outputFilePath, String[]... cmds) throws IOException
	{
		final Process process = startPipedProcesses(cmds);
		redirectOutput(process, outputFilePath);
		return process;
	}

	/**
	 * Start the piped processes and write the output of the last one to the given file
	 * @param workingDir
	 * @param outputFilePath
	 * @param inheritIO
	 * @param cmds
	 * @return
	 * @throws IOException
	 */
	
	public static Process startPipedProcessesWithRedirect(String workingDir, final String outputFilePath, boolean inheritIO, String[]... cmds) throws IOException
	{
		final Process process = startPipedProcesses(workingDir, inheritIO, cmds);
		redirectOutput(process, outputFilePath);
		return process;
	}

    /**
     * The output file is overwritten. The caller blocks until the process closes stdout. Copy
     * errors are only printed, so a partial file is not reported.
     */
    private static void redirectOutput(final Process process, final String outputFilePath) {
		// Copies the process stdout to the file in a separate thread,
		// which is joined before returning.
		Thread writeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream procStdOut = null;
				FileOutputStream fos = null;
				try {
					procStdOut = process.getInputStream();
					fos = new FileOutputStream(outputFilePath);
					for (int c = 0; (c =  procStdOut.read()) != -1;) {
						fos.write(c);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (procStdOut != null) {
							procStdOut.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		writeThread.start();
		try {
			writeThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static Process startPipedProcessesWithRedirect(final String outputFilePath,
														  InputStream inputStream, String[]... cmds) throws IOException
    {
		final Process process = startPipedProcesses(inputStream, cmds);
		redirectOutput(process, outputFilePath);
        return process;
    }

}
