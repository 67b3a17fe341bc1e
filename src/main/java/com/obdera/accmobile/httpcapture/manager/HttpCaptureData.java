package com.obdera.accmobile.httpcapture.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Captured HTTP requests of the debug tool, kept in memory for the process. Usage:
 * getSingleton().create().setCaptureUrl(...)...add().
 */
public class HttpCaptureData {

    private static final HttpCaptureData SINGLETON = new HttpCaptureData();

    private final List<Capture> captures = new ArrayList<>();

    private HttpCaptureData() {
    }

    public static HttpCaptureData getSingleton() {
        return SINGLETON;
    }

    /**
     * A new, empty record; it is stored only when add() is called on it.
     */
    public Capture create() {
        return new Capture();
    }

    /**
     * One captured request: status code, host, date, duration, url, request and response text.
     */
    public class Capture {
        private String captureStatus;
        private String captureHost;
        private String captureDate;
        private String captureTime;
        private String captureUrl;
        private String captureRequestStr;
        private String captureResponseStr;

        public Capture setCaptureStatus(String captureStatus) {
            this.captureStatus = captureStatus;
            return this;
        }

        public Capture setCaptureHost(String captureHost) {
            this.captureHost = captureHost;
            return this;
        }

        public Capture setCaptureDate(String captureDate) {
            this.captureDate = captureDate;
            return this;
        }

        public Capture setCaptureTime(String captureTime) {
            this.captureTime = captureTime;
            return this;
        }

        public Capture setCaptureUrl(String captureUrl) {
            this.captureUrl = captureUrl;
            return this;
        }

        public Capture setCaptureRequestStr(String captureRequestStr) {
            this.captureRequestStr = captureRequestStr;
            return this;
        }

        public Capture setCaptureResponseStr(String captureResponseStr) {
            this.captureResponseStr = captureResponseStr;
            return this;
        }

        /**
         * Stores this record. Requests run on several threads, so adding is synchronized.
         */
        public void add() {
            synchronized (captures) {
                captures.add(this);
            }
        }
    }
}
