/*
 * Runs shell commands off the caller's thread on a shared cached pool of daemon threads.
 * submitTaskAsync wraps a ShellTask in a FutureTask whose cancel stops the task before the usual
 * cancel. The task starts the process, reads its merged output to the end, waits for it to exit
 * and destroys it. call and stop share the process and stopped fields under the task's lock.
 */
package com.quavinix.traceroute;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Runs shell commands on a pool of background threads. Each command goes through "sh -c" (or "su
 * -c" as root), and its future gives the output lines; cancelling the future stops the process.
 */
public class ShellPool {

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ShellPool");
			// Daemon threads do not keep the JVM alive once only pool work is left.
			t.setDaemon(true);
			return t;
		}
	});

	public static class ShellResult {
		public List<String> result = new ArrayList<String>();
	}

	public static class ShellTask implements Callable<ShellResult> {
		final File directory;
		final String command;
		final boolean readOutput, asRoot;
		final Context context;
		private Process process;
		private boolean stopped;

		/**
		 * directory null runs the command in the current directory. With readOutput false the
		 * result holds no lines.
		 */
		public ShellTask(File directory, String command, boolean readOutput, boolean asRoot, Context context) {
			this.directory = directory;
			this.command = command;
			this.readOutput = readOutput;
			this.asRoot = asRoot;
			this.context = context;
		}

		@Override
		public ShellResult call() throws Exception {
			Process p;
			// Checking stopped and starting the process under one lock means either stop runs
			// first and the call throws, or stop runs after and destroys the process already
			// started.
			synchronized (this) {
				if (stopped)
					throw new InterruptedException(command);
				p = process = new ProcessBuilder(asRoot ? "su" : "sh", "-c", command).directory(directory).redirectErrorStream(true).start();
			}
			ShellResult r = new ShellResult();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				// Lines are read even when readOutput is false, which drains the pipe so the
				// process is not left blocked writing to a full buffer.
				for (String line; (line = in.readLine()) != null;)
					if (readOutput)
						r.result.add(line);
				p.waitFor();
			} finally {
				// Destroying in finally also ends the process when reading or waiting throws.
				p.destroy();
			}
			return r;
		}

		synchronized void stop() {
			stopped = true;
			if (process != null)
				process.destroy();
		}
	}

	public static Future<ShellResult> submitTaskAsync(final ShellTask task) {
		FutureTask<ShellResult> future = new FutureTask<ShellResult>(task) {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				// Stopping first sets the flag for a task that has not started yet and destroys a
				// running process, which ends the blocking read in call.
				task.stop();
				return super.cancel(mayInterruptIfRunning);
			}
		};
		pool.execute(future);
		return future;
	}
}
