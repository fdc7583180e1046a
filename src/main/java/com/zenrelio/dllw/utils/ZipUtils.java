/*
 * Reads, writes and unpacks zip archives with java.util.zip. Unpacking from a file path or from an
 * app asset goes through resolveEntryFile, which rejects any entry whose canonical path leaves the
 * target directory. Packing walks a file or directory tree recursively through addFileToZip,
 * naming entries relative to the source's parent so that the archive's root is the source's own
 * name. Listing and single-entry reads work on entry names only and write nothing to disk.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@Deprecated
public class ZipUtils {
    /**
     * Returns relative File objects built from entry names, not located on disk; directory names
     * lose their trailing slash, so "a/b/" becomes "a/b".
     */
    public static List<File> listZipEntries(String zipFileName, boolean listDirs, boolean listFiles)
            throws Exception {
        List<File> myFileList = new ArrayList<File>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (listDirs) {
                    myFileList.add(folder);
                }
            } else {
                File file = new File(szName);
                if (listFiles) {
                    myFileList.add(file);
                }
            }
        }
        inZip.close();

        return myFileList;
    }

    /**
     * createNewFile needs the parent directory to exist, so each file entry's directory is made
     * first; archives without directory entries unpack as well.
     */
    public static void unzipFile(String zipFileName, String outPutPath) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Directory entry names end in a slash; dropping it gives the directory's own path
                // before it is resolved.
                szName = szName.substring(0, szName.length() - 1);
                File folder = resolveEntryFile(outPutPath, szName);
                folder.mkdirs();
            } else {
                File file = resolveEntryFile(outPutPath, szName);
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buf = new byte[1024];
                while ((len = inZip.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Builds the output file and compares canonical paths, so ".." segments and symbolic links are
     * resolved before the check. A separator is appended to the base so that a sibling such as
     * /data/outside does not pass for /data/out; the second test accepts an entry that resolves to
     * the base directory itself. With base /data/out, entry "../x" resolves to /data/x and is
     * rejected.
     */
    private static File resolveEntryFile(String basePath, String entryName) throws IOException {
        File file = new File(basePath + File.separator + entryName);
        String base = new File(basePath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String path = file.getCanonicalPath();
        if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return file;
    }

    public static InputStream getZipEntryStream(String zipName, String fileName)
            throws Exception {
        ZipFile zipFile = new ZipFile(zipName);
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        return zipFile.getInputStream(zipEntry);
    }

    private static void addFileToZip(String basePath, String sourcePath, ZipOutputStream zipOutStream) throws Exception {
        if (zipOutStream == null) {
            return;
        }

        // basePath ends in a separator, so the concatenation gives the full path on disk while
        // sourcePath alone becomes the entry name.
        File sourceFile = new File(basePath + sourcePath);

        if (sourceFile.isFile()) {
            ZipEntry zipEntry = new ZipEntry(sourcePath);
            FileInputStream in = new FileInputStream(sourceFile);
            try {
                zipOutStream.putNextEntry(zipEntry);
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    zipOutStream.write(buf, 0, len);
                }
                zipOutStream.closeEntry();
            } finally {
                in.close();
            }
        } else {
            String[] fileList = sourceFile.list();
            // An empty directory is written as its own entry with a trailing separator, since
            // otherwise no file entry would carry it into the archive.
            if (fileList.length <= 0)
            {
                ZipEntry zipEntry = new ZipEntry(sourcePath + File.separator);
                zipOutStream.putNextEntry(zipEntry);
                zipOutStream.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                addFileToZip(basePath, sourcePath + File.separator + fileList[i], zipOutStream);
            }
        }
    }

    public static void zipFile(String sourceFileName, String descZipFileName) throws Exception {
        String basePath = "";
        ZipOutputStream zipOutStream = new ZipOutputStream(new FileOutputStream(descZipFileName));
        File sourceFile = new File(sourceFileName);
        // For /sdcard/a/b the base becomes /sdcard/a/ and the entries are named b, b/c and so on.
        basePath = sourceFile.getParent() + File.separator;

        addFileToZip(basePath, sourceFile.getName(), zipOutStream);
        zipOutStream.finish();
        zipOutStream.close();
    }

    /**
     * Unpacks a zip bundled in the app's assets, creating targetPath first. Without force, entries
     * whose files already exist are left untouched and their data is skipped by the next
     * getNextEntry call; with force they are overwritten.
     */
    public static void unzipAssetFile(Context context, String zipFileName, String targetPath, boolean force) throws IOException {
        File destFile = new File(targetPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        InputStream inputStream = context.getAssets().open(zipFileName);
        ZipInputStream zin = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zin.getNextEntry();

        // One 1 MB buffer is shared by all entries of the archive.
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {
            if (zipEntry.isDirectory()) {
                File file = resolveEntryFile(targetPath, zipEntry.getName());
                if (force || !file.exists()) {
                    file.mkdirs();
                }

            } else {
                File file = resolveEntryFile(targetPath, zipEntry.getName());
                if (force || !file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    while ((len = zin.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
            }
            zipEntry = zin.getNextEntry();
        }
        zin.close();
    }

}
