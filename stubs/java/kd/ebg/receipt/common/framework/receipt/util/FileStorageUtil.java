// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

public class FileStorageUtil {

    /** The root of the backup folders; java.io.tmpdir when unset. */
    public static final String ROOT_PROPERTY = "receipt.bak.root";

    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String dateStr) {
        String root = System.getProperty(ROOT_PROPERTY, System.getProperty("java.io.tmpdir"));
        return String.join(File.separator, root, bankVersionId, accNo, dateStr);
    }
}
