// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.model.repository;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ebg.receipt.common.model.CertInfo;

/** The cert store, in memory. */
public class UserCertRepository {

    private final List<CertInfo> certs = new CopyOnWriteArrayList<>();

    /** Null when no cert matches. */
    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigID, String bankLoginID, String customID) {
        for (CertInfo cert : certs) {
            if (Objects.equals(cert.getBankConfigID(), bankConfigID) && Objects.equals(cert.getBankLoginID(), bankLoginID)
                    && Objects.equals(cert.getCustomID(), customID)) {
                return cert;
            }
        }
        return null;
    }

    public void save(CertInfo cert) {
        certs.add(cert);
    }
}
