/*
 * Holds the report URL and the batch upload period in seconds, 30 unless changed.
 */
package com.telvonix.sdk.event;

public final class ReportConfig {

    public final String url;
    public long period = 30;

    public ReportConfig(String url) {
        this.url = url;
    }
}
