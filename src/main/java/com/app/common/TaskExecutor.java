/*
 * A cached thread pool creates threads as tasks arrive, reuses idle ones and has no upper bound,
 * so many parallel requests mean many threads.
 */
package com.app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor that ResourceLoader's GET and form POST tasks share.
 */
public class TaskExecutor {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static ExecutorService getInstance() {
		return EXECUTOR;
	}
}
