// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.model;

import lombok.Data;

/** A cert or key kept for a bank login: bankConfigID is the key's name. */
@Data
public class CertInfo {
    private String bankConfigID;
    private String bankLoginID;
    private String customID;
    private String certID;
    private String fileContent;
}
