/*
 * Static helpers that move bytes or characters between streams, readers and writers, read whole
 * inputs into strings or byte arrays, write strings as bytes, and close streams while ignoring
 * IOException. Every copy ends up in one of the two copyLarge loops, which read through a
 * 4096-element buffer until read returns -1. The int-returning copy variants and the string and
 * byte-array readers are built on those loops. No copy method closes its arguments, so callers own
 * closing, often through closeQuietly.
 */
package org.apache.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtils {

    public static final char SEPARATOR = File.separatorChar;

    public static final String LINE_SEPARATOR;

    static {
        StringWriter buf = new StringWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
    }

    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Example: a 3,000,000,000-byte stream exceeds 2,147,483,647, so -1 is returned even
        // though every byte was copied.
        if (count > Integer.MAX_VALUE)
            return -1;
        return (int) count;
    }

    public static int copy(Reader input, Writer output) throws IOException {
        long count = copyLarge(input, output);
        // Here the count is characters, not bytes.
        if (count > Integer.MAX_VALUE)
            return -1;
        return (int) count;
    }

    public static String readToString(InputStream input, String encoding) throws IOException {
        StringWriter sw = new StringWriter();
        copy(input, sw, encoding);
        return sw.toString();
    }

    public static String readToString(Reader input) throws IOException {
        StringWriter sw = new StringWriter();
        copy(input, sw);
        return sw.toString();
    }

    public static void closeQuietly(InputStream input) {
        try {
            if (input != null)
                input.close();
        } catch (IOException ioe) {
        }
    }

    public static void copy(InputStream input, Writer output) throws IOException {
        // No charset is given, so the platform default decides how bytes become characters.
        InputStreamReader in = new InputStreamReader(input);
        copy(in, output);
    }

    public static void copy(InputStream input, Writer output, String encoding) throws IOException {
        // A null encoding falls back to the platform default charset rather than failing.
        if (encoding == null) {
            copy(input, output);
        } else {
            InputStreamReader in = new InputStreamReader(input, encoding);
            copy(in, output);
        }
    }

    public static void closeQuietly(OutputStream output) {
        try {
            if (output != null)
                output.close();
        } catch (IOException ioe) {
        }
    }

    public static void closeQuietly(Reader input) {
        try {
            if (input != null)
                input.close();
        } catch (IOException ioe) {
        }
    }

    public static void write(String data, OutputStream output)
            throws IOException {
        // Null data writes nothing, and getBytes() encodes with the platform default charset.
        if (data != null)
            output.write(data.getBytes());
    }

    public static void write(String data, OutputStream output, String encoding) throws IOException {
        if (data != null)
            if (encoding == null) {
                write(data, output);
            } else
                output.write(data.getBytes(encoding));
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte buffer[] = new byte[4096];
        long count = 0L;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static long copyLarge(Reader input, Writer output) throws IOException {
        char buffer[] = new char[4096];
        long count = 0L;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        // This resolves to the InputStream-to-OutputStream copy, and its int result is discarded.
        copy(input, output);
        return output.toByteArray();
    }

}
