// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.model.receipt;

import lombok.Data;

@Data
public class DownloadListDetail {
    private String fileLink;
    private String fileName;
    private String receiptJson;
    private String detailNo;
}
