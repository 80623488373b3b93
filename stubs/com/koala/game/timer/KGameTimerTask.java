// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.timer;

import java.util.concurrent.RejectedExecutionException;

import com.koala.game.exception.KGameServerException;

/**
 * Work run once by the timer. A task that repeats schedules itself again from onTimeSignal.
 */
public interface KGameTimerTask
{
	String getName();

	/** Runs the work; the result is what KGameTimeSignal.get() returns. */
	Object onTimeSignal(KGameTimeSignal timeSignal) throws KGameServerException;

	/** Called after onTimeSignal, also when it threw. */
	void done(KGameTimeSignal timeSignal);

	/** Called instead of running when the timer refuses the task (e.g. it is shut down). */
	void rejected(RejectedExecutionException e);
}
