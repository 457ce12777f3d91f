// Example of the host's part, which the framework does when it loads the plug-in: it fills the
// request context and the cert store, registers the NBB_OPA version and runs one receipt task
// through the plug-in's handles, fetch and then download.
package kd.ebg.receipt.banks.nbb.opa.example;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.banks.nbb.opa.NbbOpaMetaDataImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.repository.UserCertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class NbbOpaExample {

    /** Arguments: the bank's URL, the account, the day (yyyy-MM-dd). */
    public static void main(String[] args) {
        // The context comes first, because the keys are saved under its login; a login without
        // saved keys makes the task fail on the missing public key, as ReceiptJobsTest shows.
        fillContext(args[0]);
        NbbOpaMetaDataImpl meta = new NbbOpaMetaDataImpl();
        // Same order as the tests. The version ID read afterwards goes into every handle request
        // and names the first level of the backup folder.
        meta.baseConfigInit();
        meta.metaDataInit();
        System.out.println("Registered " + meta.getBankName() + " version " + meta.getBankVersionID()
                + ", protocol " + meta.getExchangeProtocol() + ", services " + meta.getBizImplClasses());

        DownloadListTask task = new DownloadListTask();
        task.setId(1L);
        task.setAccNo(args[1]);
        // LocalDate.parse takes only ISO dates such as 2026-11-02. A bad date or a missing
        // argument throws before the try below.
        task.setTransDate(LocalDate.parse(args[2]));
        try {
            BankReceiptHandleResponseEB response = runTask(meta, task);
            // The tests see this when the bank has the day's PDFs but not yet its detail file: the
            // fetch has succeeded and only the download round failed.
            if (!response.isSuccess()) {
                System.out.println("The plug-in reported a failure; the bank may still be preparing the receipts.");
                return;
            }
            // Detail numbers are account_yyyyMMdd_receipt number, so two receipts numbered R1 on
            // 2026-11-02 come back as ..._20261102_R1 and ..._20261102_R1-0001.
            for (DownloadListDetail detail : response.getDetails()) {
                System.out.println("Filed " + detail.getDetailNo() + ": " + detail.getFileName());
            }
            // BASIC_ISO_DATE turns 2026-11-02 into 20261102; with FileStorageUtil.ROOT_PROPERTY
            // set to bak, the tests find the files in bak/NBB_OPA/<account>/20261102.
            System.out.println("Backup folder: " + FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(),
                    task.getAccNo(), task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE)));
        } catch (RuntimeException e) {
            // The plug-in may wrap the real reason. For a missing key, only the cause's message
            // names it.
            System.out.println("The plug-in failed: " + e.getMessage() + (e.getCause() == null ? "" : " (" + e.getCause().getMessage() + ")"));
        }
    }

    /** The current request's bank login and parameters, and its two keys in the cert store. */
    public static void fillContext(String bankUrl) {
        EBContext context = EBContext.getContext();
        context.setCustomID("demo-tenant");
        // Keys are saved under this login and tenant, so both must be set before saveKey runs.
        context.setBankLoginID("demo-login");
        context.getBankParameters().put(NbbOpaMetaDataImpl.appId, "demo-app");
        context.getBankParameters().put(NbbOpaMetaDataImpl.customerId, "demo-customer");
        context.getBankParameters().put("ip", bankUrl);
        saveKey(NbbOpaMetaDataImpl.openPubKey, 0, "demo open-platform public key");
        saveKey(NbbOpaMetaDataImpl.customerPriKey, 1, "demo customer private key");
    }

    private static void saveKey(String name, int cipherVersion, String key) {
        CertInfo cert = new CertInfo();
        cert.setBankConfigID(name);
        cert.setBankLoginID(EBContext.getContext().getBankLoginID());
        cert.setCustomID(EBContext.getContext().getCustomID());
        cert.setCertID(name);
        // The stored form is "<cipher version>:<Base64 of the UTF-8 text>"; version 1 with the
        // text ab gives 1:YWI=.
        cert.setFileContent(cipherVersion + ":" + Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8)));
        SpringContextUtil.getBean(UserCertRepository.class).save(cert);
    }

    /** Fetches the receipt list of the task as PROCESSING, saves it, then downloads as DOWNLOADING. */
    public static BankReceiptHandleResponseEB runTask(NbbOpaMetaDataImpl meta, DownloadListTask task) {
        // Resetting to PROCESSING also lets a task run again. The tests rerun one after the detail
        // file appears, and the fetch then reuses the download number cached for its account and
        // day.
        task.setStatus(TaskStatus.PROCESSING.getId());
        SpringContextUtil.getBean(DownloadTaskService.class).save(task);
        BankReceiptHandleResponseEB fetched = runRound(meta, task);
        // A failed fetch returns before any detail is saved or the status moves on.
        if (!fetched.isSuccess()) {
            return fetched;
        }
        // The tests read this back by task ID; its file link is the bank's download number.
        SpringContextUtil.getBean(DownloadListDetailService.class).saveAll(task.getId(), fetched.getDetails());
        task.setStatus(TaskStatus.DOWNLOADING.getId());
        return runRound(meta, task);
    }

    /** Each handle whose match is true runs doBiz; one whose isBreak is true ends the round. */
    private static BankReceiptHandleResponseEB runRound(NbbOpaMetaDataImpl meta, DownloadListTask task) {
        BankReceiptHandleRequest request = BankReceiptHandleRequest.builder().taskId(task.getId())
                .taskStatus(task.getStatus()).accNo(task.getAccNo()).transDate(task.getTransDate())
                .bankVersionId(meta.getBankVersionID()).build();
        // With no matching handle, the round reports a failure whose details are null.
        BankReceiptHandleResponseEB response = BankReceiptHandleResponseEB.fail();
        // Handles are tried in list order. Classes that are not receipt handles are skipped.
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            if (IBankReceiptHandle.class.isAssignableFrom(type)) {
                IBankReceiptHandle handle = (IBankReceiptHandle) SpringContextUtil.getBean(type);
                if (handle.match(request)) {
                    // A later matching handle replaces this response. An exception from doBiz
                    // leaves both the round and runTask.
                    response = handle.doBiz(request);
                    if (handle.isBreak()) {
                        break;
                    }
                }
            }
        }
        return response;
    }
}
