// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.egf.common.framework.security.manage;

import lombok.Data;

@Data
public class CipherInfo {
    private int cipherVersion;
    private String cipherData;
    private byte[] fileBytes;
}
