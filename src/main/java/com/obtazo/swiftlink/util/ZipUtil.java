package com.obtazo.swiftlink.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archive helper.
 */
public class ZipUtil {

    /**
     * Writes the given files into one zip, each as a flat entry named after the file (no folders).
     * The zip is created or overwritten.
     */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zos.putNextEntry(new ZipEntry(file.getName()));
                InputStream is = new FileInputStream(file);
                try {
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        zos.write(buffer, 0, read);
                    }
                } finally {
                    is.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }
}
