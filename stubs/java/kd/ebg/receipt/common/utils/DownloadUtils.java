// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadUtils {

    /** HTTP GET of the url into dir/fileName. */
    public static void download(String url, String fileName, String dir) {
        new File(dir).mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
