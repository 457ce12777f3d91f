/*
 * Shared constants for the Ningbo Bank receipt flow: API method codes, separators for URLs, file
 * names and txt receipt mapping, and the bank's transaction-state codes.
 */
package kd.ebg.receipt.banks.nbb.opa.constants;

/**
 * SUCCESS_CODE and PROCESSING_CODE are compared with the bank's transState in
 * GetReceiptDownloadUrlImpl.
 */
public interface NBBConstants {

    /**
     * 回单查询接口
     */
    String RECEIPT_CODE = "queryReceipt";


    /**
     * 回单下载地址
     */
    String RECEIPT_DOWNLOAD_URL_CODE = "getGeneralDownloadUrl";
    /**
     * 回单URL链接分割方式
     */
    String RECEIPT_URL_CP = ";";

    /**
     * 文件名连接符
     */
    String FILE_SEPERATOR = "_";

    /**
     * txt回单映射分隔符
     */
    String TXT_SEPERATOR = "\\@\\\\\\|";//"@\|"不被认可,所以多加2\来转义

    /**
     * 回单映射
     */
    String TXT_BASE = "seqNo@\\|pdfFileName@\\|accName@\\|accNo@\\|bankName@\\|oppAccName@\\|oppAccNo@\\|oppBankName@\\|transAmt@\\|currency@\\|transType@\\|transDate@\\|receiptNo@\\|voucherNo@\\|subSerialNo@\\|cdFlag@\\|newReceiptNo";

    /**
     * 成功标记
     */
    String SUCCESS_CODE = "0";

    /**
     * 失败标记
     */
    String ERROR_CODE = "1";
    /**
     * 处理中标记
     */
    String PROCESSING_CODE = "2";


}
