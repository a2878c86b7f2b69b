/*
 * Every print(String) call goes both to the wrapped output stream and to the file auth_test.txt in
 * the working directory, while printRead writes a line only to that file.
 */
package com.telvizo.genepanel.utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

class MyPrintStream extends PrintStream {
    private PrintWriter oos;

    public MyPrintStream(OutputStream out) {
        super(out);
        String fn = "auth_test.txt";
        try {
            // Create file
            File file = new File(fn);
            // An existing file is deleted and recreated, so each new instance starts with an empty
            // file before the append-mode writer opens it.
            if (file.exists()) {
                if (!file.delete()) {
                    // oos is still null here, so these error notes reach only the wrapped stream.
                    this.print("\nCould not delete file.");
                }
                if (!file.createNewFile()) {
                    this.print("\nCould not create file.");
                }
            }
            oos = new PrintWriter(new FileOutputStream(file, true));

        }
        catch (FileNotFoundException e) {
            this.print("\nFile not found error.");
        } catch (IOException e) {
            this.print("\nIO error.");
        }
    }

    @Override
    public void print(String s) {
        super.print(s);
        // oos stays null when opening failed; output then goes only to the wrapped stream.
        if (oos != null) {
            oos.print(s);
            oos.flush();
        }
    }

    public void printRead(String s) {
        if (oos != null) {
            oos.println(s);
            oos.flush();
        }
    }

    @Override
    protected void finalize() {
        oos.close();
    }
}
