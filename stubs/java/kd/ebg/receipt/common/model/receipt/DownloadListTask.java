// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

@Data
public class DownloadListTask {
    private long id;
    private Integer status;
    private String accNo;
    private LocalDate transDate;
}
