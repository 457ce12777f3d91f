/*
 * Turns a download number into receipt file URLs by calling the bank's getGeneralDownloadUrl
 * method on the "tms" service. The download number comes from the request string, the kind of
 * value QueryReceiptImpl returns. The result depends on transState: on success, the ';'-separated
 * URL list is returned. While the bank is still processing, the download number is kept in
 * CosmicCache under a key built from account and date, and a failure is returned. Any other state
 * clears that cache entry and throws.
 */
package kd.ebg.receipt.banks.nbb.opa.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.banks.nbb.opa.NbbOpaMetaDataImpl;
import kd.ebg.receipt.banks.nbb.opa.constants.NBBConstants;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.utils.NBBUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

/**
 * 获取回单下载地址
 * 凭下载流水号（downloadNo）查询回单下载地址，处理中时写入缓存标记。
 */

public class GetReceiptDownloadUrlImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(GetReceiptDownloadUrlImpl.class);


    @Override
    public String pack(BankReceiptRequest request) {
        // Returns null; doBiz builds, sends and reads the request itself, so pack and parse are
        // not used here.
        return null;
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        return null;
    }

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String ret;
        try {
            // The SDK must be set up for the current customer before NBBUtil.send is called, and
            // this runs on every request.
            NBBUtil.initSdk(EBContext.getContext().getCustomID());

            JSONObject reqJson = new JSONObject();
            String custId = RequestContextUtils.getBankParameterValue(NbbOpaMetaDataImpl.customerId);

            JSONObject data = new JSONObject();
            data.put("custId", custId);
            data.put("tradeType", "RECEIPT");
            // The whole request string is sent as downloadNo, so the caller must put only the
            // download number in it.
            data.put("downloadNo", request.getRequestStr());
            reqJson.put("Data", data);

            ret = NBBUtil.send("tms", NBBConstants.RECEIPT_DOWNLOAD_URL_CODE, reqJson.toJSONString(), getBizDesc());
        } catch (Exception e) {
            logger.info(e.getMessage());
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行请求出现异常。", "GetReceiptDownloadUrlImpl_0", "ebg-receipt-banks-nbb-opa", new Object[0]), e);
        }
        JSONObject retJson = JSONObject.parseObject(ret);
        JSONObject retData = retJson.getJSONObject("Data");
        String code = retData.getString("retCode");
        String msg = retData.getString("retMsg");
        // This key is the same one written on the processing branch, so each branch below either
        // clears it or keeps it.
        String cacheName = NBBUtil.getCacheName(request.getAccNo(), request.getTransDate());
        // A retCode other than "0000" is an interface-level error; the cached download number is
        // dropped before the exception, so a later run does not reuse it.
        if (!"0000".equalsIgnoreCase(code)) {
            CosmicCache.delete(cacheName);
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("获取回单下载地址,银行返回错误:%s", "GetReceiptDownloadUrlImpl_2", "ebg-receipt-banks-nbb-opa", new Object[0]), msg));
        }

        String downloadUrl = retData.getString("downloadUrl");

        String transState = retData.getString("transState");

        if(EBGStringUtils.isNotEmpty(downloadUrl) && Objects.equals(transState, NBBConstants.SUCCESS_CODE)){
            // For example, "u1;u2" gives [u1, u2]. A value made only of separators, such as ";",
            // splits to an empty array and leads to fail().
            String[] urls = downloadUrl.split(NBBConstants.RECEIPT_URL_CP);
            List<String> list = Arrays.asList(urls);
            if(!list.isEmpty()){

                // The cache entry is cleared only once URLs are in hand.
                CosmicCache.delete(cacheName);

                return BankReceiptResponseEB.success(list);
            }
            // transState was success but no URL was left after splitting; the cache entry is kept.
            return BankReceiptResponseEB.fail();
        }else if(Objects.equals(transState, NBBConstants.PROCESSING_CODE)){
            // Still processing: the download number is written only if missing and kept for 12
            // hours, so the fetch step of a retried task asks for it again; fail() lets the caller
            // try again.
            CosmicCache.putIfAbsentWithExpire(cacheName, request.getRequestStr(),
                    12, TimeUnit.HOURS);
            return BankReceiptResponseEB.fail();
        }else {
            // Any other transState, including ERROR_CODE, a null state, or success with an empty
            // URL, clears the cache entry and throws with the bank's transMsg.
            CosmicCache.delete(cacheName);
            String transMsg = retData.getString("transMsg");
            throw new ReceiptException(String.format(
                    ResManager.loadKDString("回单未生成,接口返回信息描述:%s，请联系银行排查。",
                            "GetReceiptDownloadUrlImpl_4", "ebg-receipt-banks-nbb-opa", new Object[0]), transMsg));
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return NBBConstants.RECEIPT_DOWNLOAD_URL_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取回单下载地址", "GetReceiptDownloadUrlImpl_1", "ebg-receipt-banks-nbb-opa", new Object[0]);
    }
}
