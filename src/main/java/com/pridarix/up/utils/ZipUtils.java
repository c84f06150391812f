/*
 * Copies each file's bytes through one shared buffer into its own entry of a new archive, and
 * deletes the archive if any step fails.
 */
package com.pridarix.up.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive.
 */
public class ZipUtils {

    /** Writes the files, each under its own name, into zipFile; false when one could not be read or the zip written. */
    public static boolean zipFiles(List<File> files, String zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Only the file name is kept, so two files with the same name in different folders
                // make putNextEntry throw a ZipException, which the catch below handles.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            // Deletes the partly written archive so a failure leaves none behind.
            new File(zipFile).delete();
            return false;
        }
    }
}
