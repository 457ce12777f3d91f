/*
 * Asks the bank's queryReceipt method on the "tmsReport" service for the receipts of one account
 * on one transaction date, and returns the download number the bank assigns. The request carries
 * the customer ID from the bank parameters and a single-element account set. A non-"0000" retCode
 * throws; an empty downloadNo gives a failure result. The returned string is the input that
 * GetReceiptDownloadUrlImpl expects as its request string.
 */
package kd.ebg.receipt.banks.nbb.opa.service.receipt.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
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

/**
 * 回单查询
 * 按账号和交易日期查询回单，返回下载流水号（downloadNo）。
 */

public class QueryReceiptImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryReceiptImpl.class);

    @Override
    public String pack(BankReceiptRequest request) {
        // Returns null; doBiz packs and parses the request directly.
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
            NBBUtil.initSdk(EBContext.getContext().getCustomID());

            JSONObject reqJson = new JSONObject();
            String custId= RequestContextUtils.getBankParameterValue(NbbOpaMetaDataImpl.customerId);
            // Start and end are built from the same transaction date, so each query covers exactly
            // one day, formatted as yyyy-MM-dd.
            String startDate = request.getTransDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            String endDate = request.getTransDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

            JSONObject data = new JSONObject();
            data.put("custId", custId);
            JSONArray accountSet = new JSONArray();
            // Only the request's own account goes into accountSet, so each call asks about one
            // account.
            accountSet.add(request.getAccNo());
            data.put("accountSet", accountSet);
            data.put("queryFlag", "1");
            data.put("serialNo", "");
            data.put("beginDate", startDate);
            data.put("endDate", endDate);
            // Only the first page, with page size 10, is requested; the response is read only for
            // downloadNo.
            data.put("pageSize", "10");
            data.put("currentPage", "1");
            reqJson.put("Data", data);
            ret = NBBUtil.send("tmsReport", NBBConstants.RECEIPT_CODE, reqJson.toJSONString(), getBizDesc());
        } catch (Exception e) {
            // Exceptions from SDK setup, date formatting or sending are logged at info level and
            // rethrown as one generic service exception.
            logger.info(e.getMessage());
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行请求出现异常。", "QueryReceiptImpl_0", "ebg-receipt-banks-nbb-opa", new Object[0]), e);
        }
        JSONObject retJson = JSONObject.parseObject(ret);
        JSONObject retData = retJson.getJSONObject("Data");
        String code = retData.getString("retCode");
        String msg = retData.getString("retMsg");
        // The check ignores case and treats a missing retCode as an error, because a null code
        // never equals "0000".
        if (!"0000".equalsIgnoreCase(code)) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("查询回单出错,银行返回错误:%s", "QueryReceiptImpl_2", "ebg-receipt-banks-nbb-opa", new Object[0]), msg));
        }

        String downloadNo = retData.getString("downloadNo");

        // A null or empty downloadNo gives fail() instead of an exception, so the caller sees that
        // no receipt is ready rather than an error.
        if(EBGStringUtils.isNotEmpty(downloadNo)){
            return BankReceiptResponseEB.success(downloadNo);
        }else {
            return BankReceiptResponseEB.fail();

        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return NBBConstants.RECEIPT_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("回单查询", "QueryReceiptImpl_1", "ebg-receipt-banks-nbb-opa", new Object[0]);
    }
}
