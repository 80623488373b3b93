// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.timer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * One scheduled run of a KGameTimerTask.
 */
public class KGameTimeSignal
{
	private final KGameTimer timer;
	private volatile Future<Object> future;

	KGameTimeSignal(KGameTimer timer)
	{
		this.timer = timer;
	}

	void setFuture(Future<Object> future)
	{
		this.future = future;
	}

	public KGameTimer getTimer()
	{
		return timer;
	}

	/**
	 * Waits until the task's onTimeSignal (and done) has finished and returns onTimeSignal's
	 * result; its exception, or a refusal by the timer, comes as ExecutionException.
	 */
	public Object get() throws InterruptedException, ExecutionException
	{
		return future.get();
	}
}
