package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.config.MGConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wrapper class for managing JDConnections
 * 
 * 
 */
public class JDConnectionPool {
	// -------------------------------------------------------------
	// Instance Variable
	// -------------------------------------------------------------
	/** Singleton instance of this class */
	protected static volatile JDConnectionPool mConnectionPool;

	/** Max number of connections */
	protected static final int MAX_POOLSIZE = 5;

	/** Pool warn level of connection */
	protected static int POOLSIZE_WARN_LEVEL = 2 * JDConnectionPool.MAX_POOLSIZE;

	/** Logger for this class */
	private static Logger mLog = Logger.getLogger(JDConnectionPool.class);

	/** All Connections are managed here */
	protected List<JDConnection> mConnections = new ArrayList<JDConnection>(
			JDConnectionPool.MAX_POOLSIZE);

	// -------------------------------------------------------------
	// Initialization section
	// -------------------------------------------------------------
	static {
		try {
			// Loading the driver class registers the JDBC driver once, when the pool class is
			// first initialized, before any connection is opened.
			Class.forName(MGConfig.DBJDBCDRIVER);
		} catch (final ClassNotFoundException cnfEx) {
			// FATAL Fehler: Klasse fuer Datenbankzugriff (JDBC-Driver)
			// kann nicht geladen werden!
			// Applikation wird beendet!!!
			mLog.fatal("F0901: DB DriverClass[" + MGConfig.DBJDBCDRIVER
					+ "] not found. [" + cnfEx.getMessage() + "]");
			// No connection can be made without the driver, so the whole JVM exits with status 1
			// instead of continuing.
			System.exit(1);
		}
	}

	/** Protected constructor to be used in the singleton pattern */
	protected JDConnectionPool() {
		// NOP
	}

	// -------------------------------------------------------------
	// Implementation
	// -------------------------------------------------------------
	/**
	 * Provide singleton instance of the this class.
	 * 
	 * @return The singleton instance of this class
	 */
	public static JDConnectionPool getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two racing callers from each creating a pool.
		if (mConnectionPool == null)
			synchronized (JDConnectionPool.class) {
				if (mConnectionPool == null)
					mConnectionPool = new JDConnectionPool();
			}
		return mConnectionPool;
	}

	/**
	 * Returns a connection which is not leased. If no such connection is
	 * available a new one is requested.
	 * 
	 * @return a non-leased JDConnection
	 */
	public synchronized JDConnection getConnection() {
		JDConnection lConnection = null;
		for (int i = 0; i < mConnections.size(); i++) {
			lConnection = mConnections.get(i);
			// Existing connections are tried in list order. The first one whose lease() returns
			// true is handed out, and a new connection is created only if none accepts.
			if (lConnection.lease())
				return lConnection;
		}
		lConnection = new JDConnection(this);
		mConnections.add(lConnection);
		// The pool has no upper limit. MAX_POOLSIZE only sets the initial capacity and the warning
		// step. Each time the size exceeds the warn level, the level rises by 5, so warnings fire
		// at 11, 16, 21 and so on.
		if (mConnections.size() > POOLSIZE_WARN_LEVEL) {
			mLog.warn("W0901: Increasing ConnectionPoolsize["
					+ mConnections.size() + "]");
			POOLSIZE_WARN_LEVEL += MAX_POOLSIZE;
		}
		return lConnection;
	}

	/**
	 * Close all exiting connections
	 * 
	 * @throws SQLException
	 */
	public synchronized void closeConnections() throws SQLException {
		// iterate over a copy, since connections are removed from the pool
		for (final JDConnection lConnection : new ArrayList<JDConnection>(
				mConnections)) {
			// Pending work is committed before each connection is closed and dropped from the
			// pool.
			lConnection.commitTransaction();
			lConnection.closeConnection();
			removeConnection(lConnection);
		}
	}

	/**
	 * Returns the number of pooled JDConnections
	 * 
	 * @return the current PoolSize
	 */
	protected int getPoolSize() {
		return mConnections.size();
	}

	/**
	 * Removes the specified Connection from the pool
	 * 
	 */
	protected synchronized void removeConnection(final JDConnection pCon) {
		mConnections.remove(pCon);
	}
}
