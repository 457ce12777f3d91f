// Stand-in for the receipt framework, the host that loads this plug-in.
// Its stored form is plain: "<cipher version>:<Base64 data>"; nothing is encrypted.
package kd.ebg.egf.common.framework.security.manage;

public class AESCipherSecurity {

    public CipherInfo getCipherInfo(String storedContent) {
        int colon = storedContent.indexOf(':');
        CipherInfo cipherInfo = new CipherInfo();
        cipherInfo.setCipherVersion(Integer.parseInt(storedContent.substring(0, colon)));
        cipherInfo.setCipherData(storedContent.substring(colon + 1));
        return cipherInfo;
    }
}
