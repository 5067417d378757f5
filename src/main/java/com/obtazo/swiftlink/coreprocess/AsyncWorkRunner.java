/*
 * Holds two background executors behind one lazily created instance: a major pool with one thread
 * per available processor for parallel work, and a minor single-thread executor that runs its
 * tasks one at a time in submission order. Both submit methods skip a null executor, so work
 * handed in before start() or after stop() is dropped. start and stop are package-private, so only
 * code in this package controls the lifecycle, and every read or write of the executor fields
 * happens under the instance lock.
 */
package com.obtazo.swiftlink.coreprocess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class AsyncWorkRunner {
    private static volatile AsyncWorkRunner _instance;
    private Logger mLogger = Logger.getLogger(getClass());
    private ExecutorService mMajorExecutor;
    private ExecutorService mMinorExecutor;


    public static AsyncWorkRunner getInstance() {
        if (_instance == null) {
            synchronized (AsyncWorkRunner.class) {
                if (_instance == null) {
                    _instance = new AsyncWorkRunner();
                }
            }
        }
        return _instance;
    }

    private AsyncWorkRunner() {
    }

    public void submitMajorWork(Runnable work) {
        synchronized (this) {
            if (mMajorExecutor != null) {
                mMajorExecutor.submit(work);
            }
        }
    }

    public void submitMinorWork(Runnable work) {
        synchronized (this) {
            if (mMinorExecutor != null) {
                mMinorExecutor.submit(work);
            }
        }
    }

    void start() {
        synchronized (this) {
            if (mMajorExecutor == null) {
                mLogger.debug("Start major executor");
                // Pool size follows the core count, so a device reporting 4 processors gets 4
                // worker threads.
                mMajorExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            }
            if (mMinorExecutor == null) {
                mLogger.debug("Start minor executor");
                mMinorExecutor = Executors.newSingleThreadExecutor();
            }
        }
    }

    void stop() {
        synchronized (this) {
            if (mMajorExecutor != null) {
                mLogger.debug("Stop major executor");
                // shutdownNow interrupts running tasks and discards queued ones, and clearing the
                // field lets a later start() build a fresh pool.
                mMajorExecutor.shutdownNow();
                mMajorExecutor = null;
            }
            if (mMinorExecutor != null) {
                mLogger.debug("Stop minor executor");
                mMinorExecutor.shutdownNow();
                mMinorExecutor = null;
            }
        }
    }
}
