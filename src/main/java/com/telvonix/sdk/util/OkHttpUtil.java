package com.telvonix.sdk.util;

import com.telvonix.sdk.d.a.j;
import com.telvonix.sdk.d.a.n;
import com.telvonix.sdk.d.a.v;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
  private static volatile v client;

  /**
   * Double-checked lazy init; volatile makes the built client visible to other threads. All
   * callers share one client backed by a fixed pool of five threads.
   */
  public static v getOkHttpClient() {
    if (client == null) {
      synchronized (OkHttpUtil.class) {
        if (client == null) {
          n dispatcher = new n(Executors.newFixedThreadPool(5));
          dispatcher.a(5);
          dispatcher.b(5);
          client = new v.b().a(dispatcher)
                  .a(new j(1, 2L, TimeUnit.MINUTES))
                  .a();
        }
      }
    }
    return client;
  }
}
