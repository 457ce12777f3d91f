// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {

    /** Milliseconds times 100000: 18 digits, counted up, so unique in the process. */
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() * 100000L);

    public static String gen18Sequence() {
        return String.valueOf(NEXT.incrementAndGet());
    }
}
