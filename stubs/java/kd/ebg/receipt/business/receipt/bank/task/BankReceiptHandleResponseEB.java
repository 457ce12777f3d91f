// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankReceiptHandleResponseEB {
    private final boolean success;
    private final List<DownloadListDetail> details;

    public static BankReceiptHandleResponseEB success(List<DownloadListDetail> details) {
        return new BankReceiptHandleResponseEB(true, details);
    }

    public static BankReceiptHandleResponseEB fail() {
        return new BankReceiptHandleResponseEB(false, null);
    }
}
