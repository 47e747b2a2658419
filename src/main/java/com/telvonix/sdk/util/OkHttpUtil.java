/*
 * Lazily builds one shared OkHttpClient. Its dispatcher runs a fixed pool of 5 threads and allows
 * at most 5 concurrent requests, also per host. Its connection pool keeps at most 1 idle
 * connection for 2 minutes.
 */
package com.telvonix.sdk.util;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
  private static volatile OkHttpClient client;

  public static OkHttpClient getOkHttpClient() {
    // Double-checked locking: the volatile field lets other threads see a fully built client, and
    // the second check stops two threads from both building one.
    if (client == null) {
      synchronized (OkHttpUtil.class) {
        if (client == null) {
          Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(5));
          dispatcher.setMaxRequests(5);
          dispatcher.setMaxRequestsPerHost(5);
          client = new OkHttpClient.Builder().dispatcher(dispatcher)
                  .connectionPool(new ConnectionPool(1, 2L, TimeUnit.MINUTES))
                  .build();
        }
      }
    }
    return client;
  }
}
