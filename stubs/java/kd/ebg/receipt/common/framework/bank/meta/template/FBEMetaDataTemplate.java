// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.framework.bank.meta.template;

import java.util.List;

import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import lombok.Getter;
import lombok.Setter;

/** Holds what a bank version sets in baseConfigInit and metaDataInit, for the host to read. */
@Getter
@Setter
public abstract class FBEMetaDataTemplate implements BankMetaDataCollector {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
}
