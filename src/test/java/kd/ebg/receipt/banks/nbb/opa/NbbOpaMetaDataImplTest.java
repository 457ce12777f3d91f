/*
 * Builds the plug-in's metadata the way NbbOpaExample does, first baseConfigInit and then
 * metaDataInit. It then checks that the version ID matches the property config, that the service
 * classes come in a fixed order, and that the exchange protocol and charset are HTTP and UTF-8.
 */
package kd.ebg.receipt.banks.nbb.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.ebg.receipt.banks.nbb.opa.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.fetch.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;

class NbbOpaMetaDataImplTest {

    @Test
    void registersTheVersionAsTheHostDoes() {
        NbbOpaMetaDataImpl meta = new NbbOpaMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();

        assertEquals(meta.getPropertyConfig().getBankVersionID(), meta.getBankVersionID());
        // The order matters, because runRound tries the handles in this order and returns the
        // response of the last one that matched.
        assertEquals(Arrays.asList(FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class),
                meta.getBizImplClasses());
        assertEquals("HTTP", meta.getExchangeProtocol());
        assertEquals("UTF-8", meta.getCharSet());
    }
}
