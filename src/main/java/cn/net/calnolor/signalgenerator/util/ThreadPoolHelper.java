/*
 * Runs every submitted Runnable on one worker thread named "Hardware Control Thread", in
 * submission order, holding waiting tasks in an unbounded queue.
 */
package cn.net.calnolor.signalgenerator.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    /**
     * 线程池
     */
    private ThreadPoolExecutor executor;

    public ThreadPoolHelper() {
        // One core and one maximum thread with an unbounded queue keep tasks strictly serial, so
        // extra tasks wait instead of getting new threads.
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(), new NameThreadFactory());
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    static class NameThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("Hardware Control Thread");
            return thread;
        }
    }

}
