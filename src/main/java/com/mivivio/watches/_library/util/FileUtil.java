/*
 * Writes strings to files under the external storage root and closes streams quietly.
 * write2SDFromString_1 creates the folder and file first, then overwrites the contents, returning
 * null on any failure. saveGPXToFile targets a fixed Rutes folder, replaces any existing file, and
 * returns null if the folder or file cannot be made or the write fails.
 */
package com.mivivio.watches._library.util;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {
    private final static String TAG = FileUtil.class.getSimpleName();

    /** Closes the stream, if any, and ignores a failure to close it. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * path and fileName are appended to the storage root with no separator added, so path must
     * supply its own leading and trailing separators.
     */
    public static File write2SDFromString_1(String path, String fileName, String str) {
        FileWriter fw = null;
        File newFile = null;
        try {
            creatSDDir(path);
            newFile = createSDFile(path + fileName);
            // false opens in overwrite mode, so earlier contents are replaced.
            fw = new FileWriter(newFile, false);
            fw.write(str);
            fw.flush();
        } catch (Exception e) {
            e.printStackTrace();
            newFile = null;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return newFile;
    }

    private static void creatSDDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory() + path);
        // The mkdirs result is ignored; a failure surfaces later when the file cannot be created.
        dir.mkdirs();
    }

    private static File createSDFile(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory() + path);
        if (!file.exists()) {
            // An existing file is reused, and the caller overwrites its content.
            file.createNewFile();
        }
        return file;
    }

    public static File saveGPXToFile(String GPXString, String GPXFileName) {
        String XMLFilePath = Environment.getExternalStorageDirectory() + File.separator + "Rutes" + File.separator;

        Log.d(TAG, "Dumping " + GPXFileName + " At : " + XMLFilePath);
        File dirs = new File(XMLFilePath);
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                Log.e(TAG, "Error: Failed to Create Directory");
                return null;
            } else {
                Log.i(TAG, "Directory Created Trying to Dump");
            }
        } else {
            Log.i(TAG, "Directory Exist Trying to Dump");
        }

        try {
            File file = new File(XMLFilePath, GPXFileName);
            // Deleting first lets createNewFile below succeed for a name that already existed; if
            // the delete fails, createNewFile returns false and null is returned.
            if (file.exists())
                file.delete();

            file = new File(XMLFilePath, GPXFileName);
            if (file.createNewFile()) {
                // The writer uses the platform default charset, and closing it also closes the
                // underlying stream.
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter outWriter = new OutputStreamWriter(fos);
                try {
                    outWriter.append(GPXString);
                } finally {
                    outWriter.close();
                }
                return file;
            } else {
                Log.e(TAG, "Error: Failed to Create File");
                return null;
            }
        } catch (IOException e) {
            Log.e("Exception", "Error: File write failed: " + e.toString());
            // The exception is only logged; control falls through to return null.
            e.fillInStackTrace();
        }
        return null;
    }
}
