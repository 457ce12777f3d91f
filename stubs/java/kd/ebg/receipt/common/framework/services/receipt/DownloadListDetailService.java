// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/** The details of each task, by the task's id, in memory. */
public class DownloadListDetailService {

    private final Map<Long, List<DownloadListDetail>> details = new ConcurrentHashMap<>();

    public List<DownloadListDetail> selectByRefId(long taskId) {
        return details.getOrDefault(taskId, new ArrayList<>());
    }

    public void saveAll(long taskId, List<DownloadListDetail> list) {
        details.put(taskId, new ArrayList<>(list));
    }
}
