// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.timer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs KGameTimerTasks once after a delay on a pool of daemon threads.
 */
public class KGameTimer
{
	private static final Logger _LOGGER = LoggerFactory.getLogger(KGameTimer.class);

	private final ScheduledThreadPoolExecutor executor;

	public KGameTimer(int threads)
	{
		final AtomicInteger count = new AtomicInteger();
		ThreadFactory factory = r -> {
			Thread t = new Thread(r, "KGameTimer-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		};
		executor = new ScheduledThreadPoolExecutor(threads, factory);
		// On shutdown, runs not yet due are dropped; running ones finish.
		executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
	}

	/**
	 * Runs task.onTimeSignal once after the delay (0 = at once), then task.done. When the timer
	 * refuses the task, task.rejected is called and the signal's get() throws.
	 */
	public KGameTimeSignal newTimeSignal(final KGameTimerTask task, long delay, TimeUnit unit)
	{
		final KGameTimeSignal signal = new KGameTimeSignal(this);
		try
		{
			signal.setFuture(executor.schedule(() -> {
				try
				{
					return task.onTimeSignal(signal);
				}
				catch (Exception | Error e)
				{
					_LOGGER.error("timer task {} failed", task.getName(), e);
					throw e;
				}
				finally
				{
					task.done(signal);
				}
			}, delay, unit));
		}
		catch (RejectedExecutionException e)
		{
			signal.setFuture(CompletableFuture.failedFuture(e));
			task.rejected(e);
		}
		return signal;
	}

	/**
	 * Stops taking tasks, drops the runs not yet due and waits up to the timeout for running ones.
	 */
	public void shutdown(long timeout, TimeUnit unit) throws InterruptedException
	{
		executor.shutdown();
		executor.awaitTermination(timeout, unit);
	}
}
