/*
 * Immutable record of one parsed gene line: the constructor keeps fields one, two and five as
 * text, the third and fourth as int start and stop, and the full line as read.
 */
package com.telvizo.genepanel.entities.design;

/**
 * One gene of an all-in-one design's gene track: the first five tab-separated fields of its line,
 * and the whole line.
 */
public class AioDesignGene {

	private final String field0;
	private final String field1;
	private final int start;
	private final int stop;
	private final String field4;
	private final String line;

	public AioDesignGene(String field0, String field1, int start, int stop, String field4, String line) {
		this.field0 = field0;
		this.field1 = field1;
		this.start = start;
		this.stop = stop;
		this.field4 = field4;
		this.line = line;
	}
}
