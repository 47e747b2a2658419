/*
 * A fixed pool of two worker threads that run event send tasks from an unbounded queue, so extra
 * submissions wait in the queue and are not turned away for lack of room.
 */
package com.telvonix.sdk.event;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventExecutor extends ThreadPoolExecutor {

    public EventExecutor() {
        // Core and maximum are both 2 and core timeout is not enabled here, so the 30-second
        // keep-alive never retires a thread.
        super(2, 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new EventThreadFactory());
    }

    private static final class EventThreadFactory implements ThreadFactory {

        private final AtomicInteger counter = new AtomicInteger(0);
        private final ThreadGroup group = new ThreadGroup("tpf_event_group");

        @Override
        public Thread newThread(Runnable runnable) {
            final String prefix = "tpf_event_thread-pool-";
            // Names run tpf_event_thread-pool-0, -1 and so on in creation order.
            Thread thread = new Thread(group, runnable, prefix + counter.getAndIncrement());
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
