/*
 * Extracts a zip stream into a folder, writing each entry under it and refusing any entry whose
 * resolved path leaves that folder; the zip stream is closed when done or on failure.
 */
package com.syrovio.unbounded.common.ui.widget.area.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /** Unpacks every entry of the zip stream into the folder, which is made when missing. */
    public static void decompress(InputStream in, String dirPath) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        // Canonical form resolves ".." and links, so an entry like "a/../../x" is compared by
        // where it really lands.
        String base = dir.getCanonicalPath();
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                String outPath = out.getCanonicalPath();
                // Entries already written stay on disk when a later entry fails this check.
                if (!outPath.equals(base) && !outPath.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
