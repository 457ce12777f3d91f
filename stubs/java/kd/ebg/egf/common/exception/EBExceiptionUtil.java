// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static RuntimeException serviceException(String msg) {
        return new RuntimeException(msg);
    }

    public static RuntimeException serviceException(String msg, Throwable cause) {
        return new RuntimeException(msg, cause);
    }
}
