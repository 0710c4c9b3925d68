/*
 * Extracts a zip file into a directory entry by entry, reusing one 8 KB buffer. Each entry's
 * streams and the archive itself are closed in finally blocks, so a failure partway leaves nothing
 * open.
 */
package cn.peldarel.adk.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Extracts every entry of the zip under destDir, keeping the entries' folders.
     */
    public static void unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // dest and is rejected before anything is written.
                String destPath = dest.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // The added separator keeps a sibling such as "/data/outX" from passing as inside
                // "/data/out".
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before, or without, an entry for its folder, so the parent
                // folders are created first.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // Copies until read returns -1 at the end of the entry.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    IOUtil.closeQuietly(in);
                    IOUtil.closeQuietly(os);
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
