/*
 * Periodic batch upload run on EventManager's scheduler: it reads up to 100 stored events that no
 * send task holds, posts them as one request, and deletes those rows unless the server answers
 * with a 5xx status.
 */
package com.telvonix.sdk.event;

import okhttp3.Response;
import com.telvonix.sdk.db.EventStore;
import com.telvonix.sdk.net.report.BatchRequest;
import com.telvonix.sdk.util.OkHttpUtil;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UploadTask implements Runnable {

    @Override
    public void run() {
        Map<String, Object> map = EventStore.getInstance().queryEvents();
        if (map == null) {
            return;
        }
        JSONArray array = (JSONArray) map.get("array");
        // The lists match by position: the ids are exactly the rows whose content fills the array.
        List<Long> listIds = (List<Long>) map.get("id");
        // Nothing to send; the next scheduled run checks again.
        if (array.length() == 0) {
            return;
        }
        BatchRequest request = new BatchRequest(array);
        try {
            Response resp = OkHttpUtil.getOkHttpClient().newCall(request.buildRequest()).execute();
            try {
                int code = resp.code();
                // Same rule as EventSendTask: any non-5xx status removes the whole batch, while a
                // 5xx or an IOException leaves every row for the next run.
                if (!String.valueOf(code).startsWith("5")) {
                    //clear event
                    EventStore.getInstance().deleteEvents(listIds);
                }
            } finally {
                if (resp != null) {
                    resp.close();
                }
            }
        } catch (IOException e) {
            TPFLog.e("TPF.PushTimer", e.getMessage());
        }
    }
}
