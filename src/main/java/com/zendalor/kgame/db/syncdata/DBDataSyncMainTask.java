/*
 * Periodically writes dirty cached data back to the database and reschedules itself on the game
 * timer. onTimeSignal runs sync and then queues the next run; shutdown sets the flag and runs a
 * final sync itself. sync collects the listener's dirty lists, submits zero-delay SyncDataTask
 * signals through submitSlices, blocks on each signal, and only then scans the day counters. sync
 * is synchronized, so a final pass started by shutdown waits for a timer pass already in progress
 * instead of overlapping it.
 */
package com.zendalor.kgame.db.syncdata;

import com.koala.game.KGame;
import com.koala.game.dataaccess.dbobj.flowdata.DBFlowGlobalData;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.timer.KGameTimeSignal;
import com.koala.game.timer.KGameTimerTask;
import com.zendalor.kgame.db.CacheDataSyncListener;
import com.zendalor.kgame.db.dataset.DBGangEntireData;
import com.zendalor.kgame.db.dataset.DBRoleEntireData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * <p> 数据同步主任务：定时扫描缓存中的脏数据，分片交给SyncDataTask写入数据库 </p>
 * 
 * Each run scans the dirty roles, gangs and flow records, writes them through SyncDataTask
 * slices on the timer, waits for every slice (the scans reuse their result objects), writes the
 * day counters, and then schedules itself again after the delay. shutdown() runs one last scan
 * with the shutdown flag set.
 */
public class DBDataSyncMainTask implements KGameTimerTask {

	private static final KGameLogger _LOGGER = KGameLogger.getLogger(DBDataSyncMainTask.class);

	/** 同步周期（单位：秒） */
	private final long delaySeconds;
	/**
	 * Supplies the dirty-data scans and the count scan; each scan is given the shutdown flag of
	 * the current pass.
	 */
	private final CacheDataSyncListener listener;
	/**
	 * Volatile so that the timer thread sees a flag set by the thread calling shutdown. It is read
	 * both before a pass and again before rescheduling.
	 */
	private volatile boolean isShutDown;

	public DBDataSyncMainTask(long delaySeconds, CacheDataSyncListener listener) {
		this.delaySeconds = delaySeconds;
		this.listener = listener;
	}

	@Override
	public String getName() {
		return "DBDataSyncMainTask";
	}

	@Override
	public Object onTimeSignal(KGameTimeSignal timeSignal) throws KGameServerException {
		// Returning without scheduling ends the chain of timer runs.
		if (isShutDown) {
			return null;
		}
		try {
			sync(false);
		} finally {
			if (!isShutDown) {
				timeSignal.getTimer().newTimeSignal(this, delaySeconds, TimeUnit.SECONDS);
			}
		}
		return null;
	}

	/**
	 * 停机回调：最后一次扫描并写入所有数据后返回
	 */
	public void shutdown() {
		isShutDown = true;
		sync(true);
	}

	private synchronized void sync(boolean shutdown) {
		long start = System.currentTimeMillis();
		List<KGameTimeSignal> signals = new ArrayList<KGameTimeSignal>();
		// Slices get the shared list together with an index range rather than a copy, so the list
		// must stay unchanged until every signal below has completed.
		List<DBRoleEntireData> roles = listener.scanCacheDirtyData(shutdown);
		submitSlices("role", roles, SyncDataTask.SYNC_DATA_TASK_TYPE_ROLE, signals);
		List<DBGangEntireData> gangs = listener.scanGlobalDataCacheDirtyData(shutdown);
		submitSlices("gang", gangs, SyncDataTask.SYNC_DATA_TASK_TYPE_GANG, signals);
		DBFlowGlobalData flow = listener.scanFlowGlobalDataDirtyData(shutdown);
		// A null result means there are no dirty flow records. Otherwise a single task gets the
		// object with an empty 0..0 range.
		if (flow != null) {
			signals.add(KGame.newTimeSignal(new SyncDataTask("flow", flow, SyncDataTask.SYNC_DATA_TASK_TYPE_FLOW, 0, 0), 0, TimeUnit.SECONDS));
		}
		// The waits are in submission order. A failure in one slice is only logged, and the
		// remaining slices are still awaited before the counters are written.
		for (KGameTimeSignal signal : signals) {
			try {
				signal.get();
			} catch (Exception e) {
				_LOGGER.error("数据同步任务执行异常！", e);
			}
		}
		String countReport = listener.doScanCountData(shutdown);
		_LOGGER.info("数据同步完成，角色：{}，帮会：{}，耗时：{}毫秒，统计：{}", roles.size(), gangs.size(), System.currentTimeMillis() - start, countReport);
	}

	/**
	 * 按处理器数量把列表分成若干个[startIndex, endIndex)分片，每片一个SyncDataTask
	 */
	private void submitSlices(String name, List<?> datas, int type, List<KGameTimeSignal> signals) {
		int size = datas.size();
		int processors = Runtime.getRuntime().availableProcessors();
		// Ceiling division spreads the list over the processors. With 10 items and 4 processors,
		// sliceSize is 3, giving tasks [0,3), [3,6), [6,9) and [9,10). An empty list gives
		// sliceSize 1 and no tasks.
		int sliceSize = Math.max(1, (size + processors - 1) / processors);
		for (int start = 0; start < size; start += sliceSize) {
			// The start index in the task name tells the slices apart in logs.
			SyncDataTask task = new SyncDataTask(name + "-" + start, datas, type, start, Math.min(start + sliceSize, size));
			signals.add(KGame.newTimeSignal(task, 0, TimeUnit.SECONDS));
		}
	}

	@Override
	public void done(KGameTimeSignal timeSignal) {
	}

	@Override
	public void rejected(RejectedExecutionException e) {
		// Only logs the rejection; nothing here schedules another run.
		_LOGGER.error("数据同步主任务被拒绝执行！", e);
	}
}
