// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.core.utils;

public class EBGStringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
