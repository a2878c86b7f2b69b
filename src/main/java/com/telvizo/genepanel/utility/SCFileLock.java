package com.telvizo.genepanel.utility;

import com.telvizo.auth.utility.AuthUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles file lock operations.
 * 
 */

public class SCFileLock {

	/**
	 * fileChannel and fileLock hold only the latest lockFile call. Kept locks are tracked by path
	 * in fileLockMap.
	 */
	private static FileChannel		fileChannel;
	private static FileLock			fileLock;
	private static Map<String, FileLock>	fileLockMap	= new HashMap<>();

	/**
	 * Try to release the lock
	 * 
	 * @param file
	 */
	public static boolean unlockFile(File file, boolean deleteFile) {
		// Keyed by getPath(), so the same file given as a different path string is not found. The
		// entry stays in the map after release, so a later call for the same path returns true
		// again.
		FileLock lock = fileLockMap.get(file.getPath());

		/**
		 * No lock was kept for this file
		 */
		if (lock == null) {
			return false;
		}
		try {
			lock.release();
			lock.channel().close();
		} catch (ClosedChannelException e) {
			/** Already released and closed by an earlier call */
		} catch (IOException e) {
			return false;
		}

		/** Ensure the file is deleted */

		if (deleteFile) {
			file.delete();
		}

		return true;
	}

	/**
	 * Tries to lock the file. The lock is kept when keepLock is set, otherwise it is released right away.
	 * 
	 * @param file
	 */
	public static boolean lockFile(File file, boolean keepLock) {
		fileChannel = null;
		try {
			// Mode "rw" creates the file if it is missing.
			fileChannel = new RandomAccessFile(file, "rw").getChannel();//$NON-NLS-1$
			// tryLock gives null when another process holds the lock. A lock already held in this
			// JVM throws OverlappingFileLockException, which ends up as false.
			fileLock = fileChannel.tryLock();
			if (fileLock == null) {
				fileChannel.close();
				return false;
			} else {
				/** this lock object is used else where. so just return true */
				if (keepLock) {
					// The channel stays open while the kept lock is held.
					fileLockMap.put(file.getPath(), fileLock);
				} else {
					fileLock.release();
					fileChannel.close();
				}
				return true;
			}
		} catch (Exception e) {
			if (fileChannel != null) {
				try {
					fileChannel.close();
				} catch (IOException e2) {
					/** Do nothing here !! */
				}
			}
			return false;
		}
	}

	/**
	 * On macOS, the file counts as locked when an output line contains its absolute path; any
	 * failure counts as not locked. Elsewhere, locked means a lock can't be taken right now.
	 */
	public static boolean isFileLocked(File file) {
		if (AuthUtility.isMacOS) {
			Process process = null;
			BufferedReader reader = null;
			try {
				process = new ProcessBuilder("lsof", "|", "grep", file.getAbsolutePath()).start();//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (line.contains(file.getAbsolutePath())) {
						reader.close();
						process.destroy();
						return true;
					}
				}

			} catch (Exception e) {
				/** Do nothing here !! */
			} finally {
				try {
					// reader is null if the process failed to start; the exception is swallowed.
					reader.close();
					process.destroy();
				} catch (Exception e2) {
					/** Do nothing here !! */
				}
			}

		} else {
			return !lockFile(file, false);
		}
		return false;
	}
}
