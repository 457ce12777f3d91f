/*
 * All tests share one bank server on a free loopback port, one backup root under a temporary
 * folder and one set-up plug-in version, and each test starts from a freshly filled context. The
 * account is fixed and each test works on days of its own. This keeps apart, between tests, the
 * bank's day folders and the download numbers cached per account and day. writeDay lays out what
 * the bank serves for a day, runTask drives both rounds, and fetched reads back what the fetch
 * saved.
 */
package kd.ebg.receipt.banks.nbb.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import bankstub.NbbBankServer;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.nbb.opa.constants.NBBConstants;
import kd.ebg.receipt.banks.nbb.opa.example.NbbOpaExample;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.utils.NBBUtil;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/** Fetch and download through the plug-in's handles, as the host joins them, against the bank stand-in. */
class ReceiptJobsTest {

    private static final String ACC = "6222000011112222";
    /**
     * Every task gets a new ID, so fetched never reads back details saved by another task.
     */
    private static final AtomicLong IDS = new AtomicLong();

    /**
     * Static, so JUnit makes one folder for the class and it is ready when startBank runs.
     */
    @TempDir
    static Path dir;
    private static HttpServer bank;
    private static NbbOpaMetaDataImpl meta;

    @BeforeAll
    static void startBank() throws IOException {
        bank = NbbBankServer.start(0, dir.resolve("bank").toFile());
        // Set before any download, so that backup files land under dir/bak, where the first test
        // looks for them.
        System.setProperty(FileStorageUtil.ROOT_PROPERTY, dir.resolve("bak").toString());
        meta = new NbbOpaMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
    }

    @AfterAll
    static void stopBank() {
        bank.stop(0);
    }

    @BeforeEach
    void fillContext() {
        // Refilled for every test, because one test switches the login to one without keys and the
        // tests do not rely on their order.
        NbbOpaExample.fillContext("http://127.0.0.1:" + bank.getAddress().getPort());
    }

    @Test
    void fetchThenDownloadFilesEachReceiptUnderItsBuiltName() throws IOException {
        DownloadListTask task = task("2026-11-02");
        // Two receipts with the same number R1, and the detail file is present, so the bank hands
        // out the zip on the first download.
        writeDay(task, true, "R1", "R1");

        BankReceiptHandleResponseEB response = NbbOpaExample.runTask(meta, task);

        DownloadListDetail fetched = fetched(task);
        // The fetch saves the bank's download number as the file link and that number plus .zip as
        // the file name.
        assertEquals(fetched.getFileLink() + ".zip", fetched.getFileName());
        assertTrue(response.isSuccess());
        List<String> detailNos = new ArrayList<>();
        for (DownloadListDetail detail : response.getDetails()) {
            detailNos.add(detail.getDetailNo());
        }
        assertEquals(2, detailNos.size());
        assertTrue(detailNos.contains(ACC + "_20261102_R1"));
        // The repeated number R1 gets the suffix -0001 on its second receipt.
        assertTrue(detailNos.contains(ACC + "_20261102_R1-0001"));
        File bak = dir.resolve("bak/NBB_OPA/" + ACC + "/20261102").toFile();
        // The name joins account, day, then D, V1, 1, amount 1.00 and P1.pdf from receipt 1's
        // detail line; receipt 2 gives V2, 2.00 and P2.pdf.
        assertTrue(new File(bak, ACC + "_20261102_D_V1_1_1.00_P1.pdf").isFile());
        assertTrue(new File(bak, ACC + "_20261102_D_V2_1_2.00_P2.pdf").isFile());
    }

    @Test
    void failuresOfTheBankAndTheCertStoreStopTheTask() {
        // No folder exists for this day, so the bank's answer has no download number, and the task
        // stops with the empty-list message.
        ReceiptException empty = assertThrows(ReceiptException.class, () -> NbbOpaExample.runTask(meta, task("2026-11-03")));
        assertEquals("本次任务获取的回单文件列表为空", empty.getMessage());

        // A null account makes the bank answer E001, and the plug-in's error ends with the bank's
        // message.
        RuntimeException bankError = assertThrows(RuntimeException.class, () -> NbbOpaExample.runTask(meta, task(null, "2026-11-03")));
        assertTrue(bankError.getMessage().endsWith("accountSet and beginDate are required"), bankError.getMessage());

        DownloadListTask unknown = task("2026-11-04");
        // A number the bank never gave out is cached for the day first; the fetch sends it instead
        // of asking for a new one, and the bank calls it unknown.
        CosmicCache.putIfAbsentWithExpire(NBBUtil.getCacheName(ACC, unknown.getTransDate()), "404", 1, TimeUnit.HOURS);
        ReceiptException notMade = assertThrows(ReceiptException.class, () -> NbbOpaExample.runTask(meta, unknown));
        assertTrue(notMade.getMessage().contains("unknown downloadNo 404"), notMade.getMessage());

        // The keys were saved under demo-login, so this login finds none; the failed lookup of the
        // open-platform public key arrives as the cause.
        EBContext.getContext().setBankLoginID("login-without-keys");
        RuntimeException noKey = assertThrows(RuntimeException.class, () -> NbbOpaExample.runTask(meta, task("2026-11-03")));
        assertEquals("获取开放平台公钥失败，请先到前置机配置页面配置公钥。", noKey.getCause().getMessage());
    }

    @Test
    void aTaskRetriedAfterProcessingSendsTheCachedDownloadNumber() throws IOException {
        DownloadListTask task = task("2026-11-05");
        writeDay(task, false, "R5");

        // The fetch succeeds and caches its download number by account and day; only the download
        // round fails, because no detail file exists yet.
        assertFalse(NbbOpaExample.runTask(meta, task).isSuccess());
        String downloadNo = fetched(task).getFileLink();
        assertEquals(downloadNo, CosmicCache.get(NBBUtil.getCacheName(ACC, task.getTransDate())));

        writeDay(task, true, "R5");
        // Same task object again: runTask resets it to PROCESSING and the fetch reuses the cached
        // number, so the single receipt now gives one detail.
        BankReceiptHandleResponseEB response = NbbOpaExample.runTask(meta, task);
        assertEquals(downloadNo, fetched(task).getFileLink());
        assertEquals(1, response.getDetails().size());
    }

    private static DownloadListTask task(String day) {
        return task(ACC, day);
    }

    private static DownloadListTask task(String accNo, String day) {
        DownloadListTask task = new DownloadListTask();
        task.setId(IDS.incrementAndGet());
        task.setAccNo(accNo);
        task.setTransDate(LocalDate.parse(day));
        return task;
    }

    private static DownloadListDetail fetched(DownloadListTask task) {
        // Both runs of a task save under the same ID; get(0) takes the first saved detail.
        return SpringContextUtil.getBean(DownloadListDetailService.class).selectByRefId(task.getId()).get(0);
    }

    /** The bank's folder of the task's day: receipt n is Pn.pdf, with amount n.00; the .txt only when asked. */
    private static void writeDay(DownloadListTask task, boolean withTxt, String... receiptNos) throws IOException {
        // LocalDate.toString gives yyyy-MM-dd, the folder name that the bank looks up from
        // beginDate.
        Path day = Files.createDirectories(dir.resolve("bank/" + ACC + "/" + task.getTransDate()));
        StringBuilder txt = new StringBuilder(NBBConstants.TXT_BASE).append('\n');
        for (int n = 1; n <= receiptNos.length; n++) {
            Files.write(day.resolve("P" + n + ".pdf"), ("%PDF-1.4 receipt " + n).getBytes(StandardCharsets.UTF_8));
            // Fields are joined by the three characters @\|; beside file and amount, each line
            // carries its receipt number, Vn, 1, D and Nn.
            txt.append(String.join("@\\|", String.valueOf(n), "P" + n + ".pdf", "Demo Co", ACC, "NBB", "Partner", "6222000099990000",
                    "NBB", n + ".00", "CNY", "transfer", task.getTransDate().toString(), receiptNos[n - 1], "V" + n, "1", "D", "N" + n)).append('\n');
        }
        // Without the .txt the bank answers transState 2 for the day, which the retry test needs
        // for its first run.
        if (withTxt) {
            Files.write(day.resolve("receipts.txt"), txt.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
