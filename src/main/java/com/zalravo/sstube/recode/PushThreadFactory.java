package com.zalravo.sstube.recode;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads of the push executors ("push-thread-1", ...).
 */
public class PushThreadFactory implements ThreadFactory {

	/**
	 * Pushed tasks run in the order they were queued.
	 */
	public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	/**
	 * Idle threads above corePoolSize end after 60 s. The queue is unbounded, so more than
	 * corePoolSize threads run only if the pool size is raised; LIFO takes the newest task first.
	 */
	public static Executor createExecutor(int corePoolSize, int maxPoolSize, QueueProcessingType type) {
		BlockingQueue<Runnable> queue = type == QueueProcessingType.LIFO
				? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
		return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, queue,
				new PushThreadFactory());
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "push-thread-" + threadNumber.getAndIncrement());
	}
}
