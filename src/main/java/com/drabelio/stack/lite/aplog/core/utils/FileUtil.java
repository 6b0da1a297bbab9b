package com.drabelio.stack.lite.aplog.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the log files, all in UTF-8.
 */
public class FileUtil {

    /**
     * write content to the file
     *
     * @param file   target file
     * @param content text to write
     * @param append true to add to the end, false to replace the file
     */
    public static void writeFile(File file, String content, boolean append) throws IOException {
        // The stream is closed even when the write throws.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * read the whole file; read to the end, so files that report no length (/sys) are read too
     *
     * @param file source file
     * @return the text
     */
    public static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 only at the end of the stream, so short reads just loop again.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * move a file; both ends lie under the app's files directory
     *
     * @param from source file
     * @param to   target file
     */
    public static void moveFile(File from, File to) throws IOException {
        // renameTo returns false instead of throwing, and it cannot move across file systems. A
        // false result becomes an IOException.
        if (!from.renameTo(to)) {
            throw new IOException("move " + from + " to " + to + " failed");
        }
    }
}
