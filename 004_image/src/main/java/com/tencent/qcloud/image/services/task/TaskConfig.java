package com.tencent.qcloud.image.services.task;

/**
 * Settings of one task manager; timeouts are in milliseconds, 0 meaning none.
 */
public final class TaskConfig {

    /**
     * Used as the pool size. Executors.newFixedThreadPool throws IllegalArgumentException below 1,
     * and an unset builder leaves it at 0.
     */
    private final int maxConcurrentTaskNumber;
    private final int httpConnectTimeout;
    private final int httpReadTimeout;
    private final int httpWriteTimeout;
    /**
     * When true, TaskManager switches each task to HTTPS before starting it.
     */
    private final boolean isHttps;

    /**
     * The values are copied out of the builder, so changing the builder after build leaves this
     * config as it was.
     */
    private TaskConfig(Builder builder) {
        this.maxConcurrentTaskNumber = builder.maxConcurrentTaskNumber;
        this.httpConnectTimeout = builder.httpConnectTimeout;
        this.httpReadTimeout = builder.httpReadTimeout;
        this.httpWriteTimeout = builder.httpWriteTimeout;
        this.isHttps = builder.isHttps;
    }

    public int getMaxConcurrentTaskNumber() {
        return maxConcurrentTaskNumber;
    }

    public int getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public int getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public int getHttpWriteTimeout() {
        return httpWriteTimeout;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public static final class Builder {

        /**
         * Unset fields keep Java defaults: 0 threads, no timeouts, plain HTTP.
         */
        private int maxConcurrentTaskNumber;
        private int httpConnectTimeout;
        private int httpReadTimeout;
        private int httpWriteTimeout;
        private boolean isHttps;

        public Builder() {
        }

        public Builder maxConcurrentTaskNumber(int maxConcurrentTaskNumber) {
            this.maxConcurrentTaskNumber = maxConcurrentTaskNumber;
            return this;
        }

        public Builder httpConnectTimeout(int httpConnectTimeout) {
            this.httpConnectTimeout = httpConnectTimeout;
            return this;
        }

        public Builder httpReadTimeout(int httpReadTimeout) {
            this.httpReadTimeout = httpReadTimeout;
            return this;
        }

        public Builder httpWriteTimeout(int httpWriteTimeout) {
            this.httpWriteTimeout = httpWriteTimeout;
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            this.isHttps = isHttps;
            return this;
        }

        public TaskConfig build() {
            return new TaskConfig(this);
        }
    }
}
