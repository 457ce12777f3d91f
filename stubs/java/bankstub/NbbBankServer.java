// Stand-in of the bank's open-platform server, which can't be reached from here. It answers
// queryReceipt and getGeneralDownloadUrl from a data folder, <account>/<yyyy-MM-dd>/ holding the
// day's receipt PDFs and its .txt detail file, and serves the zips it builds over HTTP GET.
package bankstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NbbBankServer {

    private final File dataDir;
    /** The day folder of each download number given out. */
    private final Map<String, File> days = new ConcurrentHashMap<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final AtomicLong nextNo = new AtomicLong(System.currentTimeMillis());

    private NbbBankServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the stand-in on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        NbbBankServer bank = new NbbBankServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tmsReport/queryReceipt", exchange -> bank.answer(exchange, bank::queryReceipt));
        server.createContext("/tms/getGeneralDownloadUrl", exchange -> bank.answer(exchange, bank::downloadUrl));
        server.createContext("/files/", bank::serveZip);
        server.start();
        return server;
    }

    /** Arguments: port, data folder. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Bank stand-in on http://127.0.0.1:" + server.getAddress().getPort() + ", data in " + args[1]);
    }

    private JSONObject queryReceipt(JSONObject data, String host) {
        JSONArray accounts = data.getJSONArray("accountSet");
        String accNo = accounts == null || accounts.isEmpty() ? null : accounts.getString(0);
        String date = data.getString("beginDate");
        if (accNo == null || date == null) {
            return result("E001", "accountSet and beginDate are required");
        }
        JSONObject ret = result("0000", "success");
        File day = new File(new File(dataDir, accNo), date);
        if (day.isDirectory()) {
            String downloadNo = String.valueOf(nextNo.incrementAndGet());
            days.put(downloadNo, day);
            ret.put("downloadNo", downloadNo);
        }
        return ret;
    }

    private JSONObject downloadUrl(JSONObject data, String host) {
        String downloadNo = data.getString("downloadNo");
        if (downloadNo == null || downloadNo.isEmpty()) {
            return result("E002", "downloadNo is required");
        }
        JSONObject ret = result("0000", "success");
        File day = days.get(downloadNo);
        if (day == null) {
            ret.put("transState", "1");
            ret.put("transMsg", "unknown downloadNo " + downloadNo);
        } else if (day.listFiles((dir, name) -> name.endsWith(".txt")).length == 0) {
            ret.put("transState", "2");
        } else {
            zips.put(downloadNo + ".zip", zip(day));
            ret.put("transState", "0");
            ret.put("downloadUrl", "http://" + host + "/files/" + downloadNo + ".zip");
        }
        return ret;
    }

    private static JSONObject result(String retCode, String retMsg) {
        JSONObject ret = new JSONObject();
        ret.put("retCode", retCode);
        ret.put("retMsg", retMsg);
        return ret;
    }

    private static byte[] zip(File day) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : day.listFiles(File::isFile)) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads the request's Data, answers it with the service and sends {"Data": answer}. */
    private void answer(HttpExchange exchange, BiFunction<JSONObject, String, JSONObject> service) throws IOException {
        String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject ret = new JSONObject();
        ret.put("Data", service.apply(JSONObject.parseObject(body).getJSONObject("Data"),
                exchange.getRequestHeaders().getFirst("Host")));
        send(exchange, 200, ret.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveZip(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] zip = zips.get(path.substring(path.lastIndexOf('/') + 1));
        send(exchange, zip == null ? 404 : 200, zip == null ? new byte[0] : zip);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
