// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCommonUtils {

    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static boolean moveFile(File src, String destDir, String newName) {
        try {
            Files.move(src.toPath(), new File(destDir, newName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
