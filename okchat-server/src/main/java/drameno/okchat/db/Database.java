/*
 * Pools JDBC connections under the instance lock: the constructor opens minConnections at once,
 * getConnection hands out the oldest free connection, opens a new one while fewer than
 * maxConnections exist, or else waits, and freeConnection returns one and wakes every waiter.
 */
package drameno.okchat.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/************************************************************
    Database: the JDBC connection pool of the login check
 ************************************************************/
public class Database {
    private String url;
    private String user;
    private String password;
    private int maxConnections;
    private int openCount = 0;
    private Vector free = new Vector();     // open connections nobody holds
    private Vector used = new Vector();     // connections registered as in use

    public Database(String name, String url, String user, String password,
                    int minConnections, int maxConnections, String logName,
                    double refreshDays) throws IOException {
	this.url = url;
	this.user = user;
	this.password = password;
	this.maxConnections = maxConnections;
	try {
	    for (int i = 0; i < minConnections; i++) {
		free.addElement(open());
	    }
	} catch (SQLException e) {
	    // A failed start-up connection reaches the caller as an IOException wrapping the
	    // SQLException.
	    throw new IOException(e);
	}
    }

    private Connection open() throws SQLException {
	Connection c = DriverManager.getConnection(url, user, password);
	openCount++;
	return c;
    }

    // hands out a free connection, opens one below the maximum, else waits
    public synchronized Connection getConnection() throws SQLException {
	while (free.isEmpty()) {
	    if (openCount < maxConnections) {
		// A newly opened connection is counted but put in neither free nor used.
		return open();
	    }
	    try {
		// wait releases the lock so freeConnection can run; the loop rechecks because another
		// woken thread may take the connection first.
		wait();
	    } catch (InterruptedException e) {
		throw new SQLException(e);
	    }
	}
	Connection c = (Connection) free.firstElement();
	free.removeElementAt(0);
	return c;
    }

    public synchronized void registerConnection(Connection c) {
	// Null and already listed connections are skipped, so each appears at most once.
	if (c != null && !used.contains(c)) {
	    used.addElement(c);
	}
    }

    public synchronized void freeConnection(Connection c) {
	if (c == null) {
	    return;
	}
	used.removeElement(c);
	if (!free.contains(c)) {
	    free.addElement(c);
	}
	notifyAll();
    }
}
