/*
 * print(String) output is sent only into auth_install_test.txt in the working directory, unlike
 * MyPrintStream, which also echoes it to the wrapped stream.
 */
package com.telvizo.genepanel.utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

class MyPrintStreamForInfo extends PrintStream {
    private PrintWriter oos;

    public MyPrintStreamForInfo(OutputStream out) {
        super(out);
        String fn = "auth_install_test.txt";
        try {
            // Create file
            File file = new File(fn);
            // Deleting and recreating an existing file gives each instance an empty file before
            // the append-mode writer opens it.
            if (file.exists()) {
                if (!file.delete()) {
                    // super.print is used because the overridden print would silently drop these
                    // notes while oos is null.
                    super.print("\nCould not delete file.");
                }
                if (!file.createNewFile()) {
                    super.print("\nCould not create file.");
                }
            }
            oos = new PrintWriter(new FileOutputStream(file, true));

        }
        catch (FileNotFoundException e) {
            super.print("\nFile not found error.");
        } catch (IOException e) {
            super.print("\nIO error.");
        }
    }

    @Override
    public void print(String s) {
        // If the file could not be opened, printed text is discarded.
        if (oos != null) {
            oos.print(s);
            oos.flush();
        }
    }

    @Override
    protected void finalize() {
        oos.close();
    }

}
