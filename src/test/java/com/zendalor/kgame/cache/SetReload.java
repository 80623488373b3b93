package com.zendalor.kgame.cache;

import com.koala.game.dataaccess.dbconnectionpool.DBConnectionPoolAdapter;
import com.koala.game.dataaccess.dbconnectionpool.handlersocket.HSConnectionPoolManager;
import com.koala.game.dataaccess.dbconnectionpool.mysql.DefineDataSourceManagerIF;
import com.zendalor.kgame.TestServer;
import com.zendalor.kgame.cache.role.RoleModuleFactory;
import com.zendalor.kgame.db.dataaccess.DataAccessModeEnum;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/** Support for the role data set tests: a fresh role, the sync awaited, and the role reloaded as after a restart. */
public final class SetReload {
	/** The data-access modes: 0 HandlerSocket reads, 1 SQL. */
	public static final int[] MODES = {0, 1};
	private static final AtomicInteger SEQ = new AtomicInteger();

	public static RoleEntireDataCacheAccesser cache() {
		return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser();
	}

	/** A fresh role of a fresh player, named tag (at most 4 characters) plus a unique stamp. */
	public static long newRole(String tag) throws Exception {
		long stamp = System.currentTimeMillis() * 100 + SEQ.incrementAndGet() % 100;
		return RoleModuleFactory.getRoleModule().createRole(stamp, tag + Long.toString(stamp, 36), 1, 0).getId();
	}

	/**
	 * The role as the role cache loads it after a restart (RoleEntireDataAccesser.getRoleEntireData, then
	 * new RoleEntireDataImpl), with every role accesser built for the given mode while it reads.
	 */
	public static RoleEntireData load(long roleId, int mode) throws Exception {
		DataAccessModeEnum m = DataAccessModeEnum.getEnum(mode);
		HSConnectionPoolManager hs = m == DataAccessModeEnum.DATA_ACCESS_MODE_HANDLERSOCKET ? DBConnectionPoolAdapter.getHsConnectionPoolManager() : null;
		Field[] fields = DataAccesserFactory.class.getDeclaredFields();
		Object[] old = new Object[fields.length];
		try {
			for (int i = 0; i < fields.length; i++) {
				if (!fields[i].getType().isInterface() || fields[i].getType().getSimpleName().matches("(Gang|Flow|Rank|GameExt).*")) {
					continue;
				}
				fields[i].setAccessible(true);
				old[i] = fields[i].get(null);
				fields[i].set(null, Class.forName(fields[i].getType().getName() + "Impl")
						.getConstructor(DataAccessModeEnum.class, HSConnectionPoolManager.class, DefineDataSourceManagerIF.class)
						.newInstance(m, hs, DBConnectionPoolAdapter.getLogicDBConnectionPool()));
			}
			return new RoleEntireDataImpl(DataAccesserFactory.getRoleEntireDataAccesser().getRoleEntireData(roleId));
		} finally {
			for (int i = 0; i < fields.length; i++) {
				if (old[i] != null) {
					fields[i].set(null, old[i]);
				}
			}
		}
	}

	/** Marks a set's own attribute for saving, as the game's subclass does through its (maybe protected) notifyDB. */
	public static void notifyDB(Object set) throws Exception {
		for (Class<?> c = set.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals("notifyDB") && m.getParameterCount() == 0) {
					m.setAccessible(true);
					m.invoke(set);
					return;
				}
			}
		}
		throw new AssertionError("no notifyDB");
	}

	private static Object attribute(String table, String key, long id) throws Exception {
		return TestServer.value("select attribute from " + table + " where " + key + "=?", id);
	}

	/** Waits until the rows of these ids are written. */
	public static void awaitRows(String table, String key, long... ids) throws Exception {
		TestServer.await(() -> {
			for (long id : ids) {
				if (attribute(table, key, id) == null) {
					return false;
				}
			}
			return true;
		});
	}

	/** Waits until the kept row has the attribute ca, the gone row is deleted and the role's data_set row of the type holds setCa. */
	public static void awaitSynced(long roleId, String table, String key, long kept, String ca, long gone, int setType, String setCa)
			throws Exception {
		TestServer.await(() -> ca.equals(attribute(table, key, kept)) && attribute(table, key, gone) == null
				&& String.valueOf(TestServer.value("select attribute from data_set where role_id=? and type=?", roleId, setType)).contains(setCa));
	}
}
