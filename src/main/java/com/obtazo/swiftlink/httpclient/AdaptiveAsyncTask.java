package com.obtazo.swiftlink.httpclient;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask compat toolkit, runs tasks in parallel on a fixed thread pool where supported
 * <p/>
 * Feature:
 * 1) Const fixed thread size, no extra thread create
 */
abstract class AdaptiveAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Number of cores worker, CPU_COUNT choose the thread number used in FIX_EXECUTORS
     * boundary Rule: max(CPU_COUNT, 3)
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One pool is shared by every task in the process. For example, 2 cores give 3 threads and 8
     * cores give 8. Extra tasks queue instead of creating threads.
     */
    private static final Executor FIX_EXECUTORS = Executors.newFixedThreadPool(Math.max(CPU_COUNT, 3));

    AsyncTask<Params, Progress, Result> executeTask(Params...params) {
        // executeOnExecutor exists only from API 11. Below that, tasks run on the platform's
        // default executor.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return super.execute(params);
        } else {
            return super.executeOnExecutor(FIX_EXECUTORS, params);
        }
    }
}
