/*
 * Wraps the bank's OpenSDK for receipt calls. initSdk is the only code here that configures
 * OpenSDK: it reads the app id and the "ip" gateway address from bank parameters and gets both
 * keys from KeyStoreUtil. send logs the labelled request, calls OpenSDK.send with the same app id,
 * and then logs the raw response. getCacheName builds per-account, per-date cache keys.
 */
package kd.ebg.receipt.banks.nbb.opa.service.receipt.utils;

import com.nbcb.sdk.OpenSDK;
import com.nbcb.sdk.aes.exception.SDKException;
import com.nbcb.sdk.aes.param.ConfigParam;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.receipt.banks.nbb.opa.NbbOpaMetaDataImpl;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;

public class NBBUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(NBBUtil.class);

    /**
     * The caller label in from prefixes both log lines so they can be paired. The full request and
     * response JSON are logged. If OpenSDK.send throws, the exception propagates and no response
     * line is logged.
     */
    public static String send(String productID, String srvID, String reqJsonStr, String from) throws Exception {
        StringBuilder reqLog = new StringBuilder();
        StringBuilder repLog = new StringBuilder();
        reqLog.append(from)
                .append(ResManager.loadKDString("请求:", "NBBUtil_1", "ebg-receipt-banks-nbb-opa"))
                .append(reqJsonStr);
        logger.info(reqLog.toString());
        String appId = RequestContextUtils.getBankParameterValue(NbbOpaMetaDataImpl.appId);
        String repStr = OpenSDK.send(appId, productID, srvID, reqJsonStr);
        repLog.append(from)
                .append(ResManager.loadKDString("响应:", "NBBUtil_2", "ebg-receipt-banks-nbb-opa"))
                .append(repStr);
        logger.info(repLog.toString());
        return repStr;
    }

    /**
     * customerId is only written to the log; the keys come from the request context through
     * KeyStoreUtil, so that context must already be set.
     */
    public static void initSdk(String customerId) throws SDKException {
        String appId = RequestContextUtils.getBankParameterValue(NbbOpaMetaDataImpl.appId);
        String pubKey = KeyStoreUtil.getPubKey();
        String url = RequestContextUtils.getBankParameterValue("ip");
        String privateKey = KeyStoreUtil.getCustomerPK();
        ConfigParam configParam = new ConfigParam();
        configParam.setPrivateKey(privateKey);
        configParam.setPublicUrl(url);
        configParam.setAppKey(appId);
        configParam.setPublicKey(pubKey);
        // Connect and read timeouts are both 60000.
        configParam.setConnectTimeOut(60000);
        configParam.setReadTimeOut(60000);
        logger.info("租户{}", customerId);
        OpenSDK.dynamicInit(configParam, true);
    }


    /**
     * For accNo "6222" the key is "nbb_opa_receipt_6222_" followed by transDate as formatted by
     * LocalDateUtil.formatDate, so each account and day gets a distinct key.
     */
    public static String getCacheName(String accNo, LocalDate transDate) {
        return String.format("nbb_opa_receipt_%s_%s", accNo, LocalDateUtil.formatDate(transDate));
    }

}
