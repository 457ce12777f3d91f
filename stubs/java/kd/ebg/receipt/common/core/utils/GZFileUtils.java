// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GZFileUtils {

    /** Unpacks the zip into destDir; false when it can't be read. */
    public static boolean unZipFiles(String zipPath, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(zip, target.toPath());
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
