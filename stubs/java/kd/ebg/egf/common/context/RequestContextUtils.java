// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static String getBankParameterValue(String key) {
        return getRequestContext().getBankParameters().get(key);
    }

    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static void setRunningParam(String key, String value) {
        getRequestContext().getRunningParams().put(key, value);
    }
}
