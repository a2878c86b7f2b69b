/*
 * Checked exception that wraps another throwable and shows it through toString as that throwable's
 * message followed by its stack frames, one tab-indented line each.
 */
package com.telvizo.genepanel.utility;

public class GPRException extends Exception {
  private static final long serialVersionUID = 6677230176495170611L;
  private Throwable source;
  public GPRException(Throwable source) {
    this.source = source;
  }

  @Override
  public String toString() {
    // No cause or message reaches the superclass, so getMessage and getCause return null and only
    // toString shows the wrapped error.
    StringBuffer b = new StringBuffer();
    if (source != null) {
      b.append(source.getMessage());
      StackTraceElement[] ste = source.getStackTrace();
      for (int i = 0; i < ste.length; i++) {
        b.append("\t");
        b.append(ste[i]);
        b.append("\n");
      }
    }
    return b.toString();
  }
}
