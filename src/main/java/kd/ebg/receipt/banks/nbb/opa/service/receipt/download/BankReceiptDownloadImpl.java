/*
 * Handles the downloading stage of a receipt task for this bank. It takes the download number
 * stored on the task's ".zip" detail and asks GetReceiptDownloadUrlImpl for archive URLs. Each
 * archive is downloaded into the account-and-date backup directory, unpacked, and its ".txt" index
 * is parsed into receipt details. handZip moves each listed PDF next to the archive under a name
 * built by packFileName. handTxtFile assigns match numbers using one counter map shared by every
 * archive of the call. doBiz calls init itself, so the detail service is set before it is used.
 */
package kd.ebg.receipt.banks.nbb.opa.service.receipt.download;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.receipt.banks.nbb.opa.constants.NBBConstants;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.api.GetReceiptDownloadUrlImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.match.MatchRule;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * Stays null until init looks it up in the Spring context; doBiz depends on init having run
     * first.
     */
    public DownloadListDetailService downloadListDetailService;

    @Override
    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    /**
     * 检验接口数据
     *
     * @param request 参数
     * @return 是否匹配
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Only tasks in the DOWNLOADING status are accepted; a null request or a null status is
        // rejected rather than failing later.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        //初始化一些数据
        init(request);

        //任务id
        long taskId = request.getTaskId();
        // Details recorded for this task, looked up with the task id as reference id. The loop
        // below expects one of them to hold the download number as its link and a name ending in
        // ".zip", which is the shape BankReceiptFetchListImpl produces.
        List<DownloadListDetail> downloadListDetails = this.downloadListDetailService.selectByRefId(taskId);

        //账号和日期
        String accNo = request.getAccNo();
        // BASIC_ISO_DATE gives the compact yyyyMMdd form without separators, which is reused in
        // the backup path, archive names, receipt names and match numbers.
        String transDateStr = request.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate transDate = request.getTransDate();

        //路径
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(request.getBankVersionId(), accNo, transDateStr);

        // Stays empty when no detail name ends in ".zip"; if several do, the first one wins
        // because of the break.
        String downloadNo = "";
        //从zip明细中取下载编号
        for (DownloadListDetail detail : downloadListDetails) {
            if (detail.getFileName().endsWith(".zip")) {
                downloadNo = detail.getFileLink();
                break;
            }
        }

        // Without a download number, doBiz fails without calling the bank.
        if (EBGStringUtils.isNotEmpty(downloadNo)) {
            List<DownloadListDetail> result = new ArrayList<>(1);
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                    .transDate(transDate)
                    .accNo(accNo).build();
            GetReceiptDownloadUrlImpl getReceiptDownloadUrl = new GetReceiptDownloadUrlImpl();
            // The download number travels as the raw request string of the URL lookup.
            bankReceiptRequest.setRequestStr(downloadNo);
            BankReceiptResponseEB responseEB = getReceiptDownloadUrl.doBiz(bankReceiptRequest);
            if (responseEB.getCode() == BankReceiptResponseEB.ResultEnum.SUCCESS.getCode()) {
                // On success the data is cast to a list of URL strings; each one is one archive to
                // fetch.
                List<String> urls = (List<String>) responseEB.getData();
                // Created once per call and passed to every handZip call, so duplicate match
                // numbers keep counting across all archives instead of restarting per file.
                Map<String, Integer> detailNoMap = Maps.newHashMapWithExpectedSize(1);
                //从list 中遍历处理每一个链接
                for (String fileUrl : urls) {
                    // 根据链接设置下载所用的协议
                    if (fileUrl.startsWith("http:")) {
                        // The protocol is set as a running parameter of the request context before
                        // the download, per URL; any URL not starting with "http:" is fetched as
                        // https.
                        RequestContextUtils.setRunningParam("exchangeProtocol", "http");

                    } else {
                        RequestContextUtils.setRunningParam("exchangeProtocol", "https");
                    }
                    // Each archive gets its own local name from the account, the date and an
                    // 18-character sequence, so several URLs do not overwrite one another in the
                    // same directory.
                    String fileName = String.format("%s_%s_%s.zip", accNo, transDateStr, Sequence.gen18Sequence());

                    // handZip then finds the archive by this same name inside bakFilePath.
                    DownloadUtils.download(fileUrl, fileName, bakFilePath);
                    result.addAll(handZip(fileName, bakFilePath, accNo, transDateStr, detailNoMap));
                }
                // Success is returned even when the result is empty, e.g. an empty URL list or
                // archives whose receipts could not be moved.
                return BankReceiptHandleResponseEB.success(result);
            } else {
                // A failed URL lookup fails the whole step, and nothing is downloaded.
                return BankReceiptHandleResponseEB.fail();
            }
        } else {
            //没有下载编号时返回失败
            return BankReceiptHandleResponseEB.fail();
        }
    }

    /**
     * 解压下载的zip文件, 解析其中的明细文件并移动回单文件
     */
    public List<DownloadListDetail> handZip(String zipName, String bakFilePath, String accNo, String transDateStr, Map<String, Integer> detailNoMap) {
        // Collects only the details whose PDF was actually moved; an archive that is missing or
        // fails to unpack yields an empty list.
        List<DownloadListDetail> result = new ArrayList<>(16);
        File zipFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + zipName);

        // 在这个目录中的zip 才处理
        if (zipFile.exists()) {
            // Unpacks into a sibling directory named after the archive without its ".zip" part.
            String unZipPath = bakFilePath + File.separator + zipName.replace(".zip", "");
            // 进行解压
            if (GZFileUtils.unZipFiles(zipFile.getPath(), unZipPath)) {
                // 获取解压后的文件列表
                File[] listFile = FileCommonUtils.getFileByPath(unZipPath).listFiles();
                // Details from every top-level ".txt" file are pooled here; txtFilePath keeps only
                // the last one seen.
                List<DownloadListDetail> downloadListDetailList = new ArrayList<>(1);
                // 明细文件路径
                String txtFilePath = null;
                for (File file : listFile) {
                    if (file.isFile() && file.getName().endsWith(".txt")) {
                        // 解析明细文件内容  内容中 对 文件名进行重新构造
                        downloadListDetailList.addAll(handTxtFile(file, accNo, transDateStr, detailNoMap));
                        txtFilePath = file.getPath();
                    }
                }
                if (downloadListDetailList.size() > 0) {
                    for (DownloadListDetail downloadListDetail : downloadListDetailList) {
                        //从解析txt获得的明细中获取回单文件名称
                        String fileLink = downloadListDetail.getFileLink();
                        String fileName = downloadListDetail.getFileName();
                        //回单文件的File对象
                        File receiptFile = FileCommonUtils.getFileByPath(unZipPath + File.separator + fileLink);
                        File targetFile = new File(bakFilePath + File.separator + fileName);
                        // The move happens only if the source exists and both canonical paths stay
                        // inside their directories. An index entry containing ".." or an absolute
                        // path is therefore skipped rather than reading or writing elsewhere.
                        if (receiptFile.exists()
                                && isWithin(new File(unZipPath), receiptFile)
                                && isWithin(new File(bakFilePath), targetFile)) {
                            //回单文件可以取到
                            //一对一移动回单文件
                            boolean isMove = FileCommonUtils.moveFile(receiptFile, bakFilePath, fileName);
                            // A failed move drops the detail, so it never reaches the task result.
                            if (isMove) {
                                result.add(downloadListDetail);
                            }
                        }
                    }
                    if (txtFilePath != null) {
                        // Only the last ".txt" is deleted here; any others go when the unpack
                        // directory is removed below.
                        FileCommonUtils.deleteFile(txtFilePath);
                    }

                }
                // Cleanup runs whether or not any detail was parsed; moved receipts have already
                // left the unpack directory. If unpacking failed, this step is skipped and the
                // archive stays.
                FileCommonUtils.deleteFile(unZipPath);
                FileCommonUtils.deleteFile(zipFile);
            }
        }

        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * to the base so that "/bak/a" does not accept "/bak/ab/x.pdf", while "/bak/a/x.pdf" passes.
     * The base directory itself does not pass. An IOException counts as outside, so the file is
     * skipped.
     */
    private static boolean isWithin(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return false;
        }
    }

    /**
     * detailNoMap is shared across all txt files of all archives of one task so that duplicate
     * match numbers are numbered across files, not per file.
     */
    public List<DownloadListDetail> handTxtFile(File txtFile, String accNo, String transDateStr, Map<String, Integer> detailNoMap) {
        List<DownloadListDetail> result = new ArrayList<>(1);
        // The index is read as UTF-8, and all three streams are closed by try-with-resources.
        try (FileInputStream fis = new FileInputStream(txtFile);
             InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
             BufferedReader br = new BufferedReader(isr);
        ) {
            String line = "";
            // 去格式头部
            boolean isFirst = true;
            while ((line = br.readLine()) != null) {

                // The first line is a header and is never parsed as a receipt.
                if (isFirst) {
                    isFirst = false;
                    continue;
                }

                // 明细字段内容
                String[] strArr = line.split(NBBConstants.TXT_SEPERATOR);
                if (strArr != null) {

                    // 回单信息解析
                    String json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(NBBConstants.TXT_BASE, line, NBBConstants.TXT_SEPERATOR);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    DownloadListDetail downloadListDetail = new DownloadListDetail();
                    // 解析模式 回单详细信息封装到receiptJson
                    downloadListDetail.setReceiptJson(json);

                    String pdfFileName = jsonObject.getString("pdfFileName");


                    // 重新构造文件名称
                    String fileName = packFileName(accNo, transDateStr, jsonObject, pdfFileName);
                    // The link keeps the name inside the archive for handZip to find; the name is
                    // the rebuilt one the file is moved to.
                    downloadListDetail.setFileLink(pdfFileName);
                    downloadListDetail.setFileName(fileName);
                    // 这里需要更新一下ReceiptJson
                    downloadListDetail.setReceiptJson(jsonObject.toJSONString());
                    // The match number is derived from the account, the date and the receipt JSON,
                    // so identical receipts produce identical numbers.
                    String detailNo = MatchRule.getInstance().getReceiptMatchNo(accNo, transDateStr, downloadListDetail.getReceiptJson());

                    // 解决 detailNo 重复的情况 加入后4位流水号
                    if (detailNoMap.containsKey(detailNo)) {
                        int recount = detailNoMap.get(detailNo);
                        // 计数器累加
                        recount++;
                        detailNoMap.put(detailNo, recount);
                        detailNo = detailNo + "-" + String.format("%04d", recount);
                    } else {
                        // 第一次
                        detailNoMap.put(detailNo, 0);
                    }
                    downloadListDetail.setDetailNo(detailNo);
                    result.add(downloadListDetail);
                }
            }
        } catch (Throwable e) {
            logger.error(e.toString(), e);
            throw EBExceiptionUtil.serviceException(e.toString(), e);
        }

        return result;
    }

    /**
     * Joins account, date, cdFlag, voucherNo, subSerialNo, transAmt and the PDF name with
     * FILE_SEPERATOR. A key missing from the JSON yields null from getString, which StringBuilder
     * appends as the text "null".
     */
    public static String packFileName(String accNo, String transDateStr, JSONObject jsonObject, String pdfFileName) {
        String cdFlag = jsonObject.getString("cdFlag");
        String voucherNo = jsonObject.getString("voucherNo");
        String subSerialNo = jsonObject.getString("subSerialNo");
        String transAmt = jsonObject.getString("transAmt");

        StringBuilder sb = new StringBuilder();
        sb.append(accNo).append(NBBConstants.FILE_SEPERATOR);
        sb.append(transDateStr).append(NBBConstants.FILE_SEPERATOR);
        sb.append(cdFlag).append(NBBConstants.FILE_SEPERATOR);
        sb.append(voucherNo).append(NBBConstants.FILE_SEPERATOR);
        sb.append(subSerialNo).append(NBBConstants.FILE_SEPERATOR);
        sb.append(transAmt).append(NBBConstants.FILE_SEPERATOR);
        sb.append(pdfFileName);
        return sb.toString();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
