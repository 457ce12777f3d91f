/*
 * Loads the merchant private key and the open-platform public key stored as certificates for the
 * current request's bank login and customer, and returns each as a string. Both public methods
 * take the same path. They look up the certificate by a configuration key, fail with a service
 * exception if none is stored, and parse and Base64-decode the content through getCipherInfo. They
 * then decrypt it with DesUtil.decryptProxyCert and convert the bytes with getKey. A request
 * context with bank login ID and customer ID must be set before either method is called.
 */
package kd.ebg.receipt.banks.nbb.opa.service.receipt.utils;

import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.banks.nbb.opa.NbbOpaMetaDataImpl;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.repository.UserCertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class KeyStoreUtil {

    /**
     * Looks up the certificate stored under NbbOpaMetaDataImpl.customerPriKey; a missing entry
     * stops the call with a localized error telling the user to configure the private key first.
     */
    public static String getCustomerPK() {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(NbbOpaMetaDataImpl.customerPriKey,
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取商户私钥失败，请先到前置机配置页面配置私钥。", "KeyStoreUtil_0", "ebg-receipt-banks-nbb-opa"));
        }

        // Decryption needs the cipher version parsed from the stored content, together with the
        // certificate's own customer ID and cert ID, so a certificate copied to another customer
        // or ID would not decrypt the same way.
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(),
                cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * Same lookup and decryption as getCustomerPK, but keyed by NbbOpaMetaDataImpl.openPubKey and
     * with its own error message.
     */
    public static String getPubKey() {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(NbbOpaMetaDataImpl.openPubKey,
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取开放平台公钥失败，请先到前置机配置页面配置公钥。", "KeyStoreUtil_1", "ebg-receipt-banks-nbb-opa"));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(),
                cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * Returns the same CipherInfo it parsed, with fileBytes filled in. Version 0 uses the JDK
     * decoder, which throws on characters outside the Base64 alphabet; any other version uses
     * commons-codec, which skips such characters.
     */
    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    private static String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }


}
