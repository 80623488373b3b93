// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbconnectionpool.handlersocket;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.code.hs4j.HSClient;
import com.google.code.hs4j.IndexSession;
import com.google.code.hs4j.impl.HSClientImpl;

/**
 * HandlerSocket index sessions (hs4j) by index name. The names come from an index map file, one
 * line a name:
 * <pre>
 * ids_item_role_id = item : idx_role_id : item_id,role_id,code,count,pack_type,create_time,attribute,UUID
 * </pre>
 * (table : MariaDB index name, PRIMARY for the primary key : the columns the result rows carry).
 * One hs4j client to the read port; each index is opened on first use and kept.
 */
public class HSConnectionPoolManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(HSConnectionPoolManager.class);

	private static final class IndexDef {
		final String table;
		final String index;
		final String[] columns;

		IndexDef(String table, String index, String[] columns) {
			this.table = table;
			this.index = index;
			this.columns = columns;
		}
	}

	private final String host;
	private final int port;
	private final String db;
	private final Map<String, IndexDef> indexMap;
	private final Map<String, IndexSession> sessions = new ConcurrentHashMap<String, IndexSession>();
	private HSClient client;

	public HSConnectionPoolManager(String host, int port, String db, String indexMapPath) throws IOException {
		this.host = host;
		this.port = port;
		this.db = db;
		this.indexMap = readIndexMap(indexMapPath);
	}

	private static Map<String, IndexDef> readIndexMap(String path) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			props.load(in);
		}
		Map<String, IndexDef> map = new HashMap<String, IndexDef>();
		for (String name : props.stringPropertyNames()) {
			String[] parts = props.getProperty(name).split(":");
			if (parts.length != 3) {
				throw new IOException(path + ": " + name + " is not 'table : index : col,col,...'");
			}
			String[] columns = parts[2].trim().split("\\s*,\\s*");
			map.put(name.trim(), new IndexDef(parts[0].trim(), parts[1].trim(), columns));
		}
		return map;
	}

	/**
	 * The session of the named index, or null when the name is not in the map or the index cannot
	 * be opened (the cause is logged).
	 */
	public IndexSession getHsConnection(String indexName) {
		IndexSession session = sessions.get(indexName);
		if (session != null) {
			return session;
		}
		IndexDef def = indexMap.get(indexName);
		if (def == null) {
			LOGGER.error("HandlerSocket index {} is not in the index map", indexName);
			return null;
		}
		synchronized (this) {
			session = sessions.get(indexName);
			if (session != null) {
				return session;
			}
			try {
				if (client == null) {
					client = new HSClientImpl(host, port);
				}
				session = client.openIndexSession(db, def.table, def.index, def.columns);
				sessions.put(indexName, session);
				return session;
			} catch (Exception ex) {
				LOGGER.error("opening HandlerSocket index " + indexName + " (" + db + "." + def.table + "."
						+ def.index + " at " + host + ":" + port + ") failed: " + ex, ex);
				return null;
			}
		}
	}
}
