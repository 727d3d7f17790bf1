package com.valrerix.liteengine.Utils.ZipC;

import android.content.Context;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackageDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Project backups (.itsmbp) and store packages are zip archives. A backup holds the project
 * folder itself, so unpacking it into the projects directory brings the project back under its
 * name; a package holds paths relative to the project it is imported into.
 */
public class ZipUtils {

    /**
     * Zips the folder srcDir, under its own name, into destDir/name (destDir is created).
     */
    public static boolean createZip(String srcDir, String destDir, String name) {
        File source = new File(srcDir);
        File dest = new File(destDir);
        if (!dest.exists()) dest.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dest, name)))) {
            addToZip(zip, source, source.getName());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            zip.putNextEntry(new ZipEntry(entryName + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                addToZip(zip, child, entryName + "/" + child.getName());
            }
        } else {
            zip.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zip);
            }
            zip.closeEntry();
        }
    }

    /**
     * Extracts the archive at zipPath into destDir, overwriting files there, and reports each
     * entry to listener. False when the archive can't be read or written out.
     */
    public static boolean unpackZip(String zipPath, String destDir, Listener listener) {
        try {
            extract(new File(zipPath), new File(destDir), listener);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Extracts a downloaded store package into the project folder.
     */
    public static boolean unzipPackage(File zip, File projectDir, StorePackageDownload download, Context context) throws IOException {
        extract(zip, projectDir, null);
        return true;
    }

    private static void extract(File zipFile, File destDir, Listener listener) throws IOException {
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            int total = zip.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                // An entry may not climb out of the destination ("../x").
                if (!out.getCanonicalPath().startsWith(root) && !out.getCanonicalPath().equals(destDir.getCanonicalPath())) {
                    throw new IOException("Zip entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
                done++;
                if (listener != null) listener.onProgressChange(done, total);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
