package com.obtazo.swiftlink.httpclient;

/**
 * Sizes are longs, so totals above 2 GB still fit.
 */
public interface NetProgressListener {
    /**
     * Progress callback during upload or download
     * .
     *
     * @param doneSize  Amount of finished task from total
     * @param totalSize Size of total task
     */
    public void onProgress(long doneSize, long totalSize);
}
