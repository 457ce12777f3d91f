// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/** The current request's context, per thread; the host fills it before it calls the plug-in. */
@Data
public class EBContext {

    private static final ThreadLocal<EBContext> CURRENT = ThreadLocal.withInitial(EBContext::new);

    private String customID;
    private String bankLoginID;
    private Map<String, String> bankParameters = new HashMap<>();
    private Map<String, String> runningParams = new HashMap<>();

    public static EBContext getContext() {
        return CURRENT.get();
    }
}
