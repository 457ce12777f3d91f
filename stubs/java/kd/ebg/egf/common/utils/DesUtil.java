// Stand-in for the receipt framework, the host that loads this plug-in.
// The stand-in keeps proxy certs unencrypted, so decrypting hands the bytes back as they are.
package kd.ebg.egf.common.utils;

public class DesUtil {

    public static byte[] decryptProxyCert(byte[] data, String customID, int cipherVersion, String certID) {
        return data;
    }
}
