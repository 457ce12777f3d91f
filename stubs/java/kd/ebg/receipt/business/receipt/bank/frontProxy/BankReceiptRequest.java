// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BankReceiptRequest {
    private String accNo;
    private LocalDate transDate;
    private String requestStr;
}
