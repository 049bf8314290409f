/*
 * Provides stream and file helpers for the article cache: whole-stream reads into bytes or
 * strings, copies in 8 KB chunks, text writes, JPEG encoding of bitmaps and recursive deletion.
 * The plain copy methods leave streams open, while the copyAndClose variants and the file-based
 * methods close what they open.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class IOUtil {

    private static final String TAG = "IOUtil";
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    private IOUtil() {
    }

    /**
     * Doesn't throw on a read failure; the caller gets a string starting with "#ERR - " followed
     * by the exception message.
     */
    public static String readAssetAsString(Context context, String path) {
        try (InputStream is = context.getResources().getAssets().open(path)) {
            return readAsString(is);
        } catch (IOException ioe) {
            Log.e(TAG, "Could not load script", ioe);
            return "#ERR - " + ioe.getMessage();
        }
    }

    public static String readAsString(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Decodes with the platform default charset, unlike readAsString(InputStream), which
            // asks for utf-8.
            return new String(read(fis));
        } finally {
            if(fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Buffers the whole remaining stream in memory and leaves is open.
     */
    public static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copy(is, byteArrayOutputStream);
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        // Copies until the end of the stream; neither stream is closed.
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    public static void copy(File src, File out) throws IOException {
        // The input is also closed when the output can't be opened.
        try (FileInputStream in = new FileInputStream(src)) {
            copyAndClose(in, new FileOutputStream(out));
        }
    }

    public static String readAsString(InputStream is) throws IOException {
        try {
            return readAsString(is, "utf-8");
        } catch (UnsupportedEncodingException uee) {
            return new String(read(is));
        }
    }

    /**
     * Throws UnsupportedEncodingException for an unknown charset name.
     */
    public static String readAsString(InputStream inputStream, String encoding) throws IOException {
        return new String(read(inputStream), encoding);
    }

    /**
     * Copy and Close
     */
    public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            copy(in, out);
        } finally {
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copy and Close
     */
    public static void copyAndClose(InputStream in, FileOutputStream out) throws IOException {
        // Java picks this overload over the OutputStream one whenever the argument's static type
        // is FileOutputStream, as in copy(File, File); it also flushes before closing.
        try {
            copy(in, out);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Overwrites the file using the platform default charset; the writer is closed even if the
     * write fails.
     */
    public static void write(File file, String content) throws IOException {

        PrintWriter output = null;
        try {
            output = new PrintWriter(new FileWriter(file));
            output.write(content);
        } finally {

            if (output != null) {
                output.close();
            }
        }
    }

    public static InputStream bitmapToInputStream(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90, held entirely in memory; the format has no alpha channel, so any
        // transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    /**
     * Deletes depth-first, removing children before their directory because File.delete fails on a
     * non-empty directory. A failed delete is logged and the walk continues; a null or missing
     * file is ignored.
     */
    public static void delete(File file) {

        if(file == null || !file.exists()) {
            return;
        }

        if(file.isDirectory()) {
            for(File child : file.listFiles()) {
                if(".".equals(child.getName()) || "..".equals(child.getName())) {
                    continue;
                }
                delete(child);
            }
        }

        if(!file.delete()) {
            Log.d("IOUtil", "Couldn't delete file");
        }
    }

}
