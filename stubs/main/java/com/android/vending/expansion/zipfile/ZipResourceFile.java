/*
 * Stand-in for ZipResourceFile of Google's APK expansion zip library (not served): reads entries of
 * the main and patch expansion zips with java.util.zip. An entry in the patch zip hides the same
 * entry in the main zip, as in the library.
 */
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    /** Opened zips, newest (patch) first. */
    private final List<ZipFile> mZipFiles = new ArrayList<>();

    ZipResourceFile(File zipFile) throws IOException {
        mZipFiles.add(new ZipFile(zipFile));
    }

    void addPatchFile(File zipFile) throws IOException {
        mZipFiles.add(0, new ZipFile(zipFile));
    }

    /** The entry's data (e.g. "assets/texture/splash.png"), from the patch zip first; null when no zip has it. */
    public InputStream getInputStream(String entryPath) throws IOException {
        for (ZipFile zip : mZipFiles) {
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry != null && !entry.isDirectory()) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }
}
