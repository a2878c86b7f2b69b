/*
 * A Runnable that streams every byte of one process's output into another's input, and logs a
 * failed copy instead of throwing it.
 */
package com.telvizo.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Copies one process's output into another's input, then closes that input so the next process
 * sees the end of its data.
 */
class Piper implements Runnable {

	private static Logger objLogger = Logger.getLogger(Piper.class.getName());

	private final InputStream input;
	private final OutputStream output;

	Piper(InputStream input, OutputStream output) {
		this.input = input;
		this.output = output;
	}

	@Override
	public void run() {
		// Try-with-resources closes the output even after a failed copy, so the next process is
		// not left waiting for more data; the input is left open.
		try (OutputStream out = output) {
			// Blocks until the input reaches its end.
			input.transferTo(out);
		} catch (IOException e) {
			objLogger.error("Piping between processes failed", e);
		}
	}
}
