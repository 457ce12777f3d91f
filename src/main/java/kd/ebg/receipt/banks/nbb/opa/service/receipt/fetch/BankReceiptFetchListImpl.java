/*
 * Handles the processing stage of a receipt task by producing the single download-number entry
 * that the download stage later looks for. The number is first read from a cache keyed by account
 * and transaction date through NBBUtil. Only when that cache value is empty is the bank queried
 * through QueryReceiptImpl. Either way the detail gets the number as its link and the number plus
 * ".zip" as its name. An empty result raises ReceiptException instead of returning success.
 */
package kd.ebg.receipt.banks.nbb.opa.service.receipt.fetch;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.api.QueryReceiptImpl;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.utils.NBBUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * Both services stay null until init fetches them from the Spring context; doBiz calls init
     * first.
     */
    public DownloadListDetailService downloadListDetailService;

    public DownloadTaskService downloadTaskService;

    @Override
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    @Override
    public boolean isBreak() {
        return true;
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {

        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only tasks in the PROCESSING status are accepted; a null request or a null status is
        // rejected.
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;

    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        // 获取任务id
        long taskId = request.getTaskId();
        // 任务对象
        DownloadListTask task = downloadTaskService.findById(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        String accNo = task.getAccNo();
        LocalDate transDate = task.getTransDate();
        // The cache key depends only on account and date, so every task for the same pair shares
        // one cached download number.
        String cacheName = NBBUtil.getCacheName(accNo, transDate);
        String cacheValue = CosmicCache.get(cacheName);
        DownloadListDetail downloadListDetail = new DownloadListDetail();

        // 优先从Cache 获取 下载编号
        if (EBGStringUtils.isNotEmpty(cacheValue)) {
            downloadListDetail.setFileLink(cacheValue);
            // The ".zip" suffix is the marker the download stage uses to pick this detail and read
            // the number from its link.
            downloadListDetail.setFileName(cacheValue + ".zip");
            result.add(downloadListDetail);
        } else {
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                    .transDate(transDate)
                    .accNo(accNo).build();
            QueryReceiptImpl bankReceiptQuery = new QueryReceiptImpl();
            BankReceiptResponseEB receiptResponseEB = bankReceiptQuery.doBiz(bankReceiptRequest);
            // A failed query leaves the result empty, which triggers the exception below.
            if (receiptResponseEB.getCode() == BankReceiptResponseEB.ResultEnum.SUCCESS.getCode()) {
                // On success the data is cast to a single String download number.
                String downloadNo = (String) receiptResponseEB.getData();
                downloadListDetail.setFileLink(downloadNo);
                downloadListDetail.setFileName(downloadNo + ".zip");
                result.add(downloadListDetail);
            }
        }


        // An empty list stops the task with a localized error instead of passing an empty result
        // to the next stage.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-nbb-opa", new Object[0]));
        }

        return BankReceiptHandleResponseEB.success(result);
    }

    @Override
    public String getDeveloper() {
        return "lw";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
