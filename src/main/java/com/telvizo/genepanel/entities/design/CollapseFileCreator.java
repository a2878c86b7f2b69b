/*
 * Merges overlapping genomic intervals from a tab-separated source file of chromosome, start and
 * end columns into a collapsed file, and then marks that file read-only. It runs as a Runnable, so
 * callers can hand it to a thread or executor. The source is read line by line, and one running
 * interval is kept and widened while the following lines overlap it. When a line does not overlap,
 * the running interval is written out. An IOException is printed and does not propagate. The
 * writer is closed in the finally block.
 */
package com.telvizo.genepanel.entities.design;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class CollapseFileCreator implements Runnable {
	
	private File srcFile;

	private File collapseFile;

	public CollapseFileCreator(File srcFile, File collapseFile) {
		this.srcFile = srcFile;
		this.collapseFile = collapseFile;
	}

	@Override
	public void run() {

		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(collapseFile));
			LineIterator itr = FileUtils.lineIterator(srcFile);
			Pattern pattern = Pattern.compile("\t");
			// The first line seeds the running interval. On an empty source file this call throws,
			// and the IOException handler does not catch that exception.
			String previousLine = itr.nextLine();
			String[] prevLineData = pattern.split(previousLine);
			List<Interval> intervalList = new LinkedList<Interval>();
			boolean collapseFlag = false;
			while (itr.hasNext()) {
				String nextLine = itr.nextLine();
				String[] nextLineData = pattern.split(nextLine);

				collapseFlag = false;

				// Chromosome names are compared case-insensitively. A line on a new chromosome
				// never overlaps, so it always flushes the running interval.
				if (prevLineData[0].equalsIgnoreCase(nextLineData[0])) {
					int start1 = Integer.valueOf(prevLineData[1]);
					int end1 = Integer.valueOf(prevLineData[2]);
					int start2 = Integer.valueOf(nextLineData[1]);
					intervalList.add(new Interval(prevLineData[0], start1,
							end1));

					// Touching intervals count as overlapping: [100,200] followed by [200,300]
					// merges to [100,300]. Only the previous end is compared with the next start,
					// so the input must already be sorted by start within each chromosome.
					if (end1 >= start2) {
						collapseFlag = true;
					}
				}
				// The running interval is written only once an interval that does not overlap it
				// arrives. That new line then becomes the running interval.
				if (!collapseFlag) {
					out.write(prevLineData[0] + "\t" + prevLineData[1] + "\t"
							+ prevLineData[2] + "\n");
					previousLine = nextLine;
					prevLineData = nextLineData;
				} else if (Integer.parseInt(nextLineData[2]) > Integer
						.parseInt(prevLineData[2])) {
					// Overlapping intervals are merged into the previous one,
					// example interval1 [100, 200], interval2[ 150,250]
					// gives [100, 250].
					prevLineData[2] = nextLineData[2];
				}
			}
			// The loop never writes the final running interval, so it is written here.
			out.write(prevLineData[0] + "\t" + prevLineData[1] + "\t"
					+ prevLineData[2] + "\n");
			collapseFile.setReadOnly();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class Interval implements Comparable<Interval>{
		String chrName;
		int startPos;
		int stopPos;

		public Interval(String chrName, int start, int end) {
			this.chrName = chrName;
			this.startPos = start;
			this.stopPos = end;
		}

		/**
		 * Orders intervals by start position only. Intervals with equal starts compare as 0
		 * whatever their chromosome or end.
		 */
		@Override
		public int compareTo(Interval o) {
			int c = 0;
			if (this.startPos > o.startPos) {
				c = 1;
			} else if (this.startPos < o.startPos) {
				c = -1;
			}
			return c;
		}
		
		@Override
		public String toString() {
			return chrName+"\t"+startPos+"\t"+stopPos+"\n";
		}
	}
}
