package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.MGString;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The class JDConnection represents a valid db connection to the database.
 */
public class JDConnection {

	private static Logger mLog = Logger.getLogger(JDConnection.class);

	/**
	 * Each instance wraps one physical database connection. The pool hands it out through lease()
	 * and takes it back through closeConnection().
	 */
	private Connection mCon;
	private JDConnectionPool mPool;
	private boolean mInuse = false;
	
	private static final String INSERT_PARTNER_INFO_CONFIG_SQL =
		"INSERT INTO CONFIG (CONFIGKEY,CONFIGVALUE) VALUES ('need_partnerupdate', 'YES')";
	private static final String GET_PARTNER_INFO_CONFIG_SQL =
		"SELECT CONFIGVALUE from CONFIG WHERE CONFIGKEY='need_partnerupdate'";
	private static final String DELETE_PARTNER_INFO_CONFIG_SQL =
		"DELETE FROM CONFIG WHERE CONFIGKEY='need_partnerupdate'";
	/**
	 * Autocommit is switched with an SQL command on this connection, not through
	 * Connection.setAutoCommit. The commit and rollback commands below switch it back on in the
	 * same call.
	 */
	private static final String BEGIN_TRANSACTION_SQL =
		"SET AUTOCOMMIT FALSE";
	/**
	 * Two statements separated by a semicolon, so the commit and the restoring of autocommit
	 * happen in one call.
	 */
	private static final String COMMIT_TRANSACTION_SQL =
		"COMMIT;SET AUTOCOMMIT TRUE";
	private static final String ROLLBACK_TRANSACTION_SQL =
		"ROLLBACK;SET AUTOCOMMIT TRUE";
	
	/**
	 * The row ID is fixed at 1; the other SENDFILEINFO statements address the same row.
	 */
	private static final String INSERT_SENDFILEINFO_SQL =
		"INSERT INTO SENDFILEINFO (SENDFILEINFOID,LASTMODIFIED,FILESIZE,DOCNUMBER,ACTPOS) values (1,?,?,?,?)";

	private static final String DELETE_SENDFILEINFO_SQL =
	    "DELETE FROM SENDFILEINFO WHERE SENDFILEINFOID=1";

	private static final String GET_SENDFILEINFO_SQL =
	    "SELECT LASTMODIFIED, FILESIZE, DOCNUMBER, ACTPOS from SENDFILEINFO WHERE SENDFILEINFOID=1";

	private static final String UPDATE_SENDFILEINFO_SQL =
	    "UPDATE SENDFILEINFO SET ACTPOS=? WHERE SENDFILEINFOID=1";

	private static final String DOT_SQL =
	    "select dt.SCHEMAURL,dt.SHORTDESCRIPTION from DOCUMENTTYPE dt";

	/**
	 * TYPEID 1 is the EAN type, as written by insertPartner. The number is appended to the end of
	 * the statement.
	 */
	private static final String PARTNER_FROM_ID_SQL =
	    "select PARTNERID from IDENTIFIKATION where TYPEID=1 AND IDNUMBER=";

	/**
	 * TypeID 4 is the DN number.
	 */
	private static final String IDNUMBER_FROM_PARTNER_SQL =
	    "select i.IDNUMBER from IDENTIFIKATION i, PARTNER p where i.PARTNERID=p.PARTNERID AND TypeID=4 AND p.PARTNERID=";

	private static final String DESC_FROM_DOCGRP_SQL =
	    "select dtg.DESCRIPTION  from DOCUMENTTYPE dt, DOCUMENTTYPEGROUP dtg where dt.DOCUMENTTYPEGROUPID=dtg.DOCUMENTTYPEGROUPID AND " +
				"dt.SCHEMAURL like ?";

	private static final String LASTMOD_FROM_PARTNER_SQL =
	    "select max(LASTMODIFIED) from PARTNER";

	/**
	 * Here the EAN type is matched through IDTYPES.SHORTDESC rather than by its numeric id.
	 */
	private static final String HAS_PARTNER_SQL =
	    "select count(IDNUMBER) from IDENTIFIKATION i, IDTYPES t where i.TYPEID=t.TYPEID AND t.SHORTDESC='EAN' AND i.IDNUMBER=?";

	private static final String PARTNER_INFO_TXT_SQL =
	    "select i.IDNUMBER, p.ORGANISATION, p.DEPARTMENT from PARTNER p, IDENTIFIKATION i where p.PARTNERID=i.PARTNERID AND i.TYPEID=1";

	private static final String COMPANY_INFO_SQL =
	    "select ORGANISATION, ZIP, CITY from PARTNER where PARTNERID=";

	private static final String INSERT_PARTNER_SQL =
	  "insert into PARTNER (ORGTYPE, ORGANISATION, DEPARTMENT,"+
	  "SALUTATION, TITLE, FAMILYNAME, GIVENNAME, STREET,"+
	  " COUNTRY, POBOX, ZIP,"+
	  "CITY, PHONE, FAX, URL, EMAIL, CANTON,"+
	  " LASTMODIFIED, ROLE, PARTNERSTATUS) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String UPDATE_PARTNER_SQL =
	    "update PARTNER set ORGTYPE=?," +
	    "ORGANISATION=?, DEPARTMENT=?," +
	    "SALUTATION=?, TITLE=?, FAMILYNAME=?, GIVENNAME=?, STREET=?," +
	    "COUNTRY=?, POBOX=?, ZIP=?, CITY=?, PHONE=?, FAX=?, URL=?, EMAIL=?, CANTON=?," +
	    " LASTMODIFIED=?, ROLE=?, PARTNERSTATUS=? where PARTNERID=";

	private static final String IDNUMBER_FROM_PARTNERID_SQL =
	    "select TYPEID, IDNUMBER from IDENTIFIKATION where PARTNERID=?";

	private static final String LAST_ID_SQL =
	    "select IDENTITY() from ";

	private static final String PARTNERID_FROM_IDTYPES_SQL =
	    "select p.PARTNERID from PARTNER p, IDENTIFIKATION i, IDTYPES t where p.PARTNERID=i.PARTNERID AND t.TYPEID=i.TYPEID AND t.SHORTDESC=? AND i.IDNUMBER=?";

	private static final String INSERT_IDENTIFICATION_SQL =
	    "insert into IDENTIFIKATION (PARTNERID, TYPEID, IDNUMBER) values (?,?,?)";

	private static final String DELETE_PARTNER_SQL =
	    "delete from PARTNER where PARTNERID=";

	private static final String DELETE_IDENTIFIKATION_SQL =
	    "delete from IDENTIFIKATION where PARTNERID=";

	private static final String MEDIPORT_IP_SQL =
		"SELECT CONFIGVALUE FROM CONFIG WHERE CONFIGKEY='mediport.ip'";

	private static final String INSERT_MEDIPORT_IP_SQL =
		"INSERT INTO CONFIG (CONFIGKEY,CONFIGVALUE) VALUES ('mediport.ip',?)";

	private static final String UPDATE_MEDIPORT_IP_SQL =
		"UPDATE CONFIG SET CONFIGVALUE=? WHERE CONFIGKEY='mediport.ip'";

	private static final String INCLPRINTCENTER_SQL =
		"SELECT CONFIGVALUE FROM CONFIG WHERE CONFIGKEY='inclusiveprintcenter.enable'";

	private static final String INSERT_INCLPRINTCENTER_SQL =
		"INSERT INTO CONFIG (CONFIGKEY,CONFIGVALUE) VALUES ('inclusiveprintcenter.enable',?)";

	private static final String UPDATE_INCLPRINTCENTER_SQL =
		"UPDATE CONFIG SET CONFIGVALUE=? WHERE CONFIGKEY='inclusiveprintcenter.enable'";

	private static final String DELETE_ALL_PARTNERS_SQL =
		"DELETE FROM PARTNER";

	private static final String DELETE_ALL_IDENTIFICATIONS_SQL =
		"DELETE FROM IDENTIFIKATION";

	private static final String INSERT_SENTDOCHASHVALUE_SQL =
		"INSERT INTO SENTDOCUMENTHASHES (SENTDOCHASHVALUE, SENDTIME) VALUES (?,?)";

	private static final String COUNT_SENTDOCUMENTHASHES_SQL =
					"SELECT COUNT(*) FROM SENTDOCUMENTHASHES";

	private static final String IDENTIFY_SENTDOCHASHVALUE_SQL =
					"SELECT COUNT(*) FROM SENTDOCUMENTHASHES WHERE SENTDOCHASHVALUE = ?";

	/**
	 * The LIMIT clause takes an offset and then a count: it skips the NUM_UNIQUE_SENTDOCUMENTS
	 * newest rows and returns one SENDTIME. With a value of 1000, that is the 1001st-newest send
	 * time, which becomes the deletion cutoff.
	 */
	private final static String SENDTIME_LIMIT_SENTDOCUMENTHASHES_SQL =
					"SELECT LIMIT " + MGConfig.NUM_UNIQUE_SENTDOCUMENTS + " 1 SENDTIME FROM SENTDOCUMENTHASHES ORDER BY SENDTIME DESC";

	private final static String DELETE_OLDER_SENTDOCUMENTHASHES_SQL =
									"DELETE FROM SENTDOCUMENTHASHES WHERE SENDTIME <= (?)";

	// database checkpoint command
	private final static String CHECKPOINT = "CHECKPOINT";

	// flag to indicate whether we've performed a checkpoint yet
	private static boolean checkpointPerformed = false;

	// records deleted from SENTDOCUMENTHASHES table
	private static int numSentDocHashesDeleted = 0;

	/**
	 * Create a new valid Database connection.
	 *
	 * @param pPool - JDConnectionPool, the database connection pool.
	 */
	public JDConnection(JDConnectionPool pPool) {
		try {
			if (mCon == null) {

				StringBuilder lUrl = new StringBuilder();
				// DBNAME is appended directly, so DBURL must already end with whatever separator
				// the driver URL needs.
				lUrl.append(MGConfig.DBURL);
				lUrl.append(MGConfig.DBNAME);

				if (mLog.isDebugEnabled())
				  mLog.debug("Open a new database connection with Settings: URL["+lUrl.toString()+"] user["+MGConfig.DBUSER+"]");

				mCon = DriverManager.getConnection(
						lUrl.toString(), MGConfig.DBUSER, "");
			}
			mPool = pPool;
			// A newly created connection starts out leased to its creator. lease() refuses it
			// until closeConnection marks it idle.
			mInuse = true;
		} catch (SQLException sqlEx) {
			mLog.fatal("F0801: Get DBconnection failed. ["+sqlEx.getMessage()+"]");
			// A failed connect ends the whole process, so no instance is ever handed out without a
			// connection.
			System.exit(1);
		}
	}

	/**
	 * This method returns the DN Nr. to the EAN passed.
	 * If EAN is not in db, null is returned.
	 *
	 * @param pEAN    - long
	 * @return String - DN
	 * @throws SQLException
	 */
	public String getDN(long pEAN) throws SQLException {

		if (mLog.isDebugEnabled())
			mLog.debug("JDConnection.getDN called with EAN[" + pEAN + "]");

		StringBuilder lSql;
		ResultSet lRs = null;
		lSql = new StringBuilder(PARTNER_FROM_ID_SQL);
		lSql.append(pEAN);
		// If the EAN has no partner, -1 is used in the next query, which finds no DN, so null is
		// returned. With several matches, the last partner ID read is used.
		long lPartnerID = -1;
		String lDN = null;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				lPartnerID = lRs.getLong(1);

				if (mLog.isDebugEnabled())
					mLog.debug("  JDConnection.getDN found partnerID[" + lPartnerID + "]");
			}

			lSql = new StringBuilder(IDNUMBER_FROM_PARTNER_SQL);
			lSql.append(lPartnerID);
			lPstmt.close();
			lPstmt = mCon.prepareStatement(lSql.toString());

			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				lDN = lRs.getString(1);

				if (mLog.isDebugEnabled())
					mLog.debug("  JDConnection.getDN found DN[" + lDN + "]");
			}

		} catch (SQLException sqlEx) {
			// Only the message is carried into the new exception. SQLState, vendor code and cause
			// are not passed on.
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0801: getDN:"+pSQLException.getMessage());
			}
		}
		return lDN;
	}

	/**
	 * Returns the description of the document type group whose schema URL
	 * ends with the last word of the given SchemaUrl.
	 *
     * @param pSchemaUrl  - String
     * @return String     - DocumentCategory
     * @throws SQLException
     */
	public String getDocumentCategory(String pSchemaUrl) throws SQLException {
		StringBuilder lSql = new StringBuilder(DESC_FROM_DOCGRP_SQL);
		// The pattern is "%" followed by the text after the last space. "a b.xsd" gives "%b.xsd",
		// matching any SCHEMAURL that ends with "b.xsd". Without a space the whole string is used.
		// A null argument throws NullPointerException.
		String lPattern = "%" + pSchemaUrl.substring(pSchemaUrl.lastIndexOf(" ") + 1, pSchemaUrl.length());
		String lDocType = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lPstmt.setString(1, lPattern);
			lRs = lPstmt.executeQuery();

			// When several document types match, the last row read wins. An empty pattern
			// remainder ("%") matches every row.
			while (lRs.next()) {
			  lDocType = lRs.getString(1);
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0802: getDocumentCategory:"+pSQLException.getMessage());
			}
		}
		return lDocType;
	}

	/**
	 * Returns the SHORTDESCRIPTION from the DOCUMENTTYPE table for the schema of the passed CDocument.
	 * If no type is found, "UNKN" is returned.
	 *
	 * @param pDocument  - CDocument
	 * @return String - FileIdentifier
	 * @throws MGIoException
	 */
	public String getFileIdentifier(CDocument pDocument) throws MGIoException {

		String lFileIdentifier = "UNKN";
		Statement lStmt = null;
		ResultSet lRs = null;

		if (mLog.isDebugEnabled())
			mLog.debug("Fetching FileIdentifier");

		try {
			// A scrollable result set is requested so beforeFirst() may be called. The first
			// matching SCHEMAURL wins and ends the loop.
			lStmt = mCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lRs = lStmt.executeQuery(DOT_SQL);
			lRs.beforeFirst();

			boolean lFound = false;

			while ((!lFound) && (lRs.next())) {
                if (MGString.isNormalizedEqualIgnoreCase(pDocument.mSchemaName,lRs.getString("SCHEMAURL"))) {
                    lFileIdentifier = lRs.getString("SHORTDESCRIPTION");
                    lFound = true;
                }
			}
		} catch (SQLException sex) {
			// do not throw, it is possible, that one of our documents is not in the XMLSchemaList !!!
			mLog.warn("W0826: SHORTDESCRIPTION for Schemurl " + pDocument.mSchemaName + " not found. [" + sex.getMessage() + "]");
		} finally {
			try {
			    if (lRs != null) lRs.close();
				if (lStmt != null) lStmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0803: getFileIdentifier:"+pSQLException.getMessage());
			}
		}
		return lFileIdentifier;
	}

	/**
	 * Stores the current send file parameter (Date, Size, DocumentNumber and File Position) in Database
	 *
	 * @param pSendFileInfo - CSendFileInfo
	 * @throws SQLException
	 */
	public void storeSendFileInfo(CSendFileInfo pSendFileInfo) throws SQLException {

		// SENDFILEINFO holds at most one row, with the fixed ID 1. The old row is removed before
		// the new one is inserted.
		this.deleteSendFileInfo();
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(INSERT_SENDFILEINFO_SQL);
			lPstmt.setTimestamp(1, pSendFileInfo.getLastModified());
			lPstmt.setLong(2, pSendFileInfo.mFileSize);
			lPstmt.setLong(3, pSendFileInfo.getNbrOfDocuments());
			lPstmt.setLong(4, pSendFileInfo.mActPos);
			if (lPstmt.executeUpdate() == 0) {
				mLog.warn("W0804: SQLWarning: 0 rows INSERTED into table SENDFILEINFO");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0805: storeSendFileInfo:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Retrieves the last send file parameter (Date, Size, DocumentNumber and File Position)
	 * Information stored for the current file in Database
	 *
	 * @return CSendFileInfo
	 * @throws SQLException
	 */
	public CSendFileInfo getSendFileInfo() throws SQLException {
		if (mLog.isDebugEnabled())
			mLog.debug("JDConnection.getSendFileInfo called");

		CSendFileInfo lSendFileInfo = new CSendFileInfo();
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(GET_SENDFILEINFO_SQL);
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				lSendFileInfo.setLastModified(lRs.getTimestamp(1));
				lSendFileInfo.mFileSize = lRs.getLong(2);
				lSendFileInfo.mNbrOfDocuments = lRs.getLong(3);
				lSendFileInfo.mActPos = lRs.getLong(4);
				// mExists stays false when no row is stored. Callers get a default CSendFileInfo
				// instead of null.
				lSendFileInfo.mExists = true;

				if (mLog.isDebugEnabled())
					mLog.debug("JDConnection.getSendFileInfo found DB SendFile[" + lSendFileInfo.toString() + "]");
			}

		} catch (Exception sqlEx) {
			if (mLog.isDebugEnabled())
				mLog.debug("JDConnection.getSendFileInfo SQLEXception" + sqlEx.getMessage());
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0806: getSendFileInfo:"+pSQLException.getMessage());
			}
		}
		return lSendFileInfo;
	}

	/**
	 * Deletes the (last) SendFileInformation from Database
	 *
	 * @throws SQLException
	 */
	public void deleteSendFileInfo() throws SQLException {
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(DELETE_SENDFILEINFO_SQL);
			if (lPstmt.executeUpdate() == 0)
			{
 				mLog.debug("deleteSendFileInfo: 0 rows Deleted from table SENDFILEINFO");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0808: deleteSendFileInfo:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Gets the last PartnerDataUpdate Date is DB
	 *
	 * @return Timestamp - Last PartnerUpdate Date
	 * @throws SQLException
	 */
	public Timestamp getLastPartnerUpdate() throws SQLException {
		StringBuilder lSql = new StringBuilder(LASTMOD_FROM_PARTNER_SQL);
		ResultSet lRs = null;
		// Epoch is returned only when no row comes back at all. Because max() over an empty
		// PARTNER table yields one row holding NULL, that case returns null.
		Timestamp lLastUpdate = new Timestamp(0);
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
			  lLastUpdate = lRs.getTimestamp(1);
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0809: getLastPartnerUpdate:"+pSQLException.getMessage());
			}
		}
		return lLastUpdate;
	}

	/**
	 * Closes the connection to the database and removes it from the pool if the
	 * pool size is greater than 5, otherwise the connection is marked as idle.
	 */
	public void closeConnection() {
		try {
			// Above five pooled connections, this one is closed for real and dropped from the
			// pool. At five or fewer it stays open and is only marked idle for reuse.
			if (mPool.getPoolSize() > JDConnectionPool.MAX_POOLSIZE) {
				if (mLog.isDebugEnabled())
					mLog.debug("Poolsize "+mPool.getPoolSize()+" > MAX Poolsize 5 remove connection");
				mCon.close();
				mPool.removeConnection(this);
			} else {
				expireLease();
			}
		} catch (SQLException sqlEx) {
			mLog.error("E0803: Close database connection failed. ["+sqlEx.getMessage()+"]");
		}
	}

	/**
	 * Sets the flag in the CONFIG table indicating that the
	 * Partner <--> Identification data needs a refresh.
	 *
	 * @throws SQLException
	 */
	public void setPartnerUpdateFlag() throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(INSERT_PARTNER_INFO_CONFIG_SQL);
			lPstmt.executeQuery();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0810: setPartnerUpdateFlag:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Removes the partner update flag from the CONFIG table.
	 *
	 * @throws SQLException
	 */
	public void deletePartnerUpdateFlag() throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			// The delete removes every flag row, including rows added by repeated
			// setPartnerUpdateFlag calls.
			lPstmt = mCon.prepareStatement(DELETE_PARTNER_INFO_CONFIG_SQL);
			lPstmt.executeQuery();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0811: deletePartnerUpdateFlag:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * This method indicates if the partner update flag is set in the CONFIG table.
	 *
	 * @return boolean - TRUE: there exists a ned to refresh the List, FALSE no refresh necessary
	 * @throws SQLException
	 */
	public boolean getPartnerUpdateFlag() throws SQLException {
		boolean lPartnerFlag = false;
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(GET_PARTNER_INFO_CONFIG_SQL);
			lRs = lPstmt.executeQuery();
			// Only the presence of a 'need_partnerupdate' row matters; its value is never read.
			if (lRs.next()) lPartnerFlag = true;
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0812: getPartnerUpdateFlag:"+pSQLException.getMessage());
			}
		}
		return lPartnerFlag;
	}

	/**
	 * Starts a DB transaction by switching autocommit off.
	 *
	 * @throws SQLException
	 */
	public void beginTransaction() throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(BEGIN_TRANSACTION_SQL);
			lPstmt.executeQuery();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0813: beginTransaction:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Commits a running DB transaction and switches autocommit back on.
	 *
	 * @throws SQLException
	 */
	public void commitTransaction() throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(COMMIT_TRANSACTION_SQL);
			lPstmt.executeQuery();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0814: commitTransaction:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Rolls back a running DB transaction and switches autocommit back on.
	 *
	 * @throws SQLException
	 */
	public void rollbackTransaction() throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(ROLLBACK_TRANSACTION_SQL);
			lPstmt.executeQuery();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0815: rollbackTransaction:"+pSQLException.getMessage());
			}
		}
	}
	
	/**
	 * Checks if for a given partner object the according data-record
	 * is already in the DB. If so, return TRUE else FALSE
	 *
	 * @param pPartner - CPartner
	 * @return boolean - Partner in DB y/n
	 * @throws SQLException
	 */
	public boolean hasPartner(CPartner pPartner) throws SQLException {
		ResultSet lRs = null;
		StringBuilder lSql = new StringBuilder(HAS_PARTNER_SQL);
		boolean lHasPartner = false;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lPstmt.setString(1, pPartner.EAN);
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
			  // The result is true only when the EAN exists exactly once. A count of 0 or of 2 and
			  // more both give false.
			  if (lRs.getInt(1) == 1) {
			    lHasPartner = true;
			  }
			}

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0816: hasPartner:"+pSQLException.getMessage());
			}
		}
		return lHasPartner;
	}

	/**
	 * Inserts a new Partner data-record in DB together with its identifications.
	 *
	 * @param pPartner - CPartner
	 * @throws SQLException
	 */
	public void insertPartner(CPartner pPartner) throws SQLException {
		if (mLog.isDebugEnabled())
			mLog.debug("insertPartner for Partner["+pPartner.toString()+"]");

		StringBuilder lSql = new StringBuilder(INSERT_PARTNER_SQL);
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lPstmt.setString(1, pPartner.ORGTYPE);
			lPstmt.setString(2, pPartner.ORGANISATION);
			lPstmt.setString(3, pPartner.DEPARTMENT);
			lPstmt.setString(4, pPartner.SALUTATION);
			lPstmt.setString(5, pPartner.TITLE);
			lPstmt.setString(6, pPartner.LASTNAME);
			lPstmt.setString(7, pPartner.FIRSTNAME);
			lPstmt.setString(8, pPartner.STREET);
			lPstmt.setString(9, pPartner.COUNTRY);
			lPstmt.setString(10, pPartner.POBOX);
			lPstmt.setString(11, pPartner.ZIP);
			lPstmt.setString(12, pPartner.CITY);
			lPstmt.setString(13, pPartner.PHONE);
			lPstmt.setString(14, pPartner.FAX);
			lPstmt.setString(15, pPartner.URL);
			lPstmt.setString(16, pPartner.EMAIL);
			lPstmt.setString(17, pPartner.CANTON);
			lPstmt.setTimestamp(18, pPartner.LASTMODIFIED);
			lPstmt.setLong(19, pPartner.ORGROLE);
			lPstmt.setLong(20, pPartner.STATUS);
			if (lPstmt.executeUpdate() == 0) {
				mLog.warn("W0817: SQLWarning: 0 rows INSERTED to table PARTNER");
			}

			// IDENTITY() gives the last identity generated on this connection. It must run right
			// after the PARTNER insert and before any other insert here, or the identifications
			// get attached to the wrong partner.
			long lNextID = this.getLastID("PARTNER");

			// TypeID = 1: EAN
			this.insertIdentification(1, lNextID, pPartner.EAN);
			// TypeID = 2: ZSR
			this.insertIdentification(2, lNextID, pPartner.ZSR);
			// TypeID = 3: VAT
			this.insertIdentification(3, lNextID, pPartner.VAT);
			// TypeID = 4: DN-Number
			this.insertIdentification(4, lNextID, pPartner.DN);

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0818: insertPartner:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * This method deletes a given EAN from DB
	 *
	 * @param pEAN - long
	 * @throws SQLException
	 */
	public void deletePartner(long pEAN) throws SQLException {
		if (mLog.isDebugEnabled())
			mLog.debug("JDConnection.deletePartner called with EAN[" + pEAN + "]");

		StringBuilder lSql = new StringBuilder(PARTNER_FROM_ID_SQL);
		lSql.append(pEAN);
		// An unknown EAN leaves the ID at -1, so both deletes below match no rows.
		long lPartnerID = -1;
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				lPartnerID = lRs.getLong(1);

				if (mLog.isDebugEnabled())
					mLog.debug("  JDConnection.deletePartner found partnerID[" + lPartnerID + "]");
			}

			lSql = new StringBuilder(DELETE_PARTNER_SQL);
			lSql.append(lPartnerID);

			lPstmt.close();
			lPstmt = mCon.prepareStatement(lSql.toString());

			int lRows = lPstmt.executeUpdate();
			if (mLog.isDebugEnabled())
 				mLog.debug("deletePartner: " + lRows + " row(s) deleted from table PARTNER (expected: 1)");

			lSql = new StringBuilder(DELETE_IDENTIFIKATION_SQL);
			lSql.append(lPartnerID);

			lPstmt.close();
			lPstmt = mCon.prepareStatement(lSql.toString());

			lRows = lPstmt.executeUpdate();
			if (mLog.isDebugEnabled())
 				mLog.debug("deletePartner: " + lRows + " rows deleted from table IDENTIFIKATION (expected: 4)");

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0827: deletePartner:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Writes a Partner file for all data records in DB
	 *
	 * @param pFileName - String
	 * @param pSeperator - String
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SQLException
	 */
	public void outputAllPartner(String pFileName, String pSeperator) throws FileNotFoundException, IOException, SQLException {
		if (mLog.isDebugEnabled())
			mLog.debug("outputAllPartner to file[" + pFileName + "]");

		// The file is built under a _TEMP name and swapped in only when complete, so readers never
		// see a half-written partner file. Any leftover _TEMP from an earlier run is removed
		// first.
		File lTempFile = new File(pFileName+MGConfig.TEMPFILE_POSTFIX);
		if (true == lTempFile.isFile()) {

			if (mLog.isDebugEnabled())
				mLog.debug("outputAllPartner delete tempfile["+lTempFile.getAbsoluteFile()+"]");

			lTempFile.delete();
		}

		// An existing _OLD file is removed so the current file can be renamed onto that name
		// below.
		File lOldFile = new File(pFileName+MGConfig.OLDFILE_POSTFIX);
		if (true == lOldFile.isFile()) {
			if (mLog.isDebugEnabled())
				mLog.debug("outputAllPartner delete oldfile["+lOldFile.getAbsoluteFile()+"]");

			lOldFile.delete();
		}

		FileOutputStream lUnBufOut = new FileOutputStream(lTempFile);
		BufferedOutputStream lBufOut = new BufferedOutputStream(lUnBufOut);
		// One CPartner is reused for every row. Only EAN, ORGANISATION and DEPARTMENT are set
		// before each line is written.
		CPartner lPartner = new CPartner();

		// getBytes() encodes with the platform default charset.
		lBufOut.write(CPartner.toFileOutputHeaderString(pSeperator).getBytes());
		StringBuilder lSql = new StringBuilder(PARTNER_INFO_TXT_SQL);
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				lPartner.EAN = lRs.getString(1);
				lPartner.ORGANISATION = lRs.getString(2);
				lPartner.DEPARTMENT = lRs.getString(3);

				lBufOut.write(lPartner.toFileOutputString(pSeperator).getBytes());
			}
			lRs.close();
			lPstmt.close();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0819: outputAllPartner:"+pSQLException.getMessage());
			}
			lBufOut.close();
		}

		File lNewFile = new File(pFileName);

		if (true == lNewFile.isFile()) {
			if (mLog.isDebugEnabled())
				mLog.debug("outputAllPartner move partnerfile to old");

			// A failed rename is retried once after 3 seconds. If it fails again, the error is
			// only logged, and the temp file is still renamed onto the name below.
			if (false == lNewFile.renameTo(lOldFile)) {
				try {
					Thread.sleep(MGConfig.PARTNERFILE_RETRY_TIME);
				} catch(Exception pException) {
					mLog.warn("W0820: outputAllPartner:"+pException.getMessage());
				}
				lNewFile = new File(pFileName);
				if (true == lNewFile.isFile()) {

					if (mLog.isDebugEnabled())
						mLog.debug("outputAllPartner retry move partnerfile to old");

					if (false == lNewFile.renameTo(lOldFile)) {
						mLog.error("E0802: outputAllPartner failed to move file[" + lNewFile.getAbsoluteFile() + "] to file[" + lOldFile.getAbsoluteFile() + "]");
					}
				}
			}
		}

		lNewFile = new File(pFileName);

		if (mLog.isDebugEnabled())
			mLog.debug("outputAllPartner move tempfile to partnerfile");

		if (false == lTempFile.renameTo(lNewFile)) {
			mLog.error("E0801: outputAllPartner failed to move file[" + lTempFile.getAbsoluteFile() + "] to file[" + lNewFile.getAbsoluteFile() + "]");
		}

		// The update flag is cleared once the file has been written, even if a rename above failed
		// and was only logged. An exception earlier in the method leaves the flag set.
		this.deletePartnerUpdateFlag();
		mLog.info("I0801: New partnerfile["+pFileName+"] created.");
	}

	/**
	 * Method will update the data-fields of the PARTNER table
	 * for a previously read Partner object
	 *
	 * @param pPartner
	 * @return int
	 * @throws SQLException
	 */
	public int updatePartner(CPartner pPartner) throws SQLException {
		StringBuilder lSql = new StringBuilder(UPDATE_PARTNER_SQL);
		// The partner is found through its EAN. An unknown EAN resolves to ID 0, and the returned
		// row count is then normally 0.
		lSql.append(this.getPartnerID(pPartner.EAN, "EAN"));
		int lRows = 0;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lPstmt.setString(1, pPartner.ORGTYPE);
			lPstmt.setString(2, pPartner.ORGANISATION);
			lPstmt.setString(3, pPartner.DEPARTMENT);
			lPstmt.setString(4, pPartner.SALUTATION);
			lPstmt.setString(5, pPartner.TITLE);
			lPstmt.setString(6, pPartner.LASTNAME);
			lPstmt.setString(7, pPartner.FIRSTNAME);
			lPstmt.setString(8, pPartner.STREET);
			lPstmt.setString(9, pPartner.COUNTRY);
			lPstmt.setString(10, pPartner.POBOX);
			lPstmt.setString(11, pPartner.ZIP);
			lPstmt.setString(12, pPartner.CITY);
			lPstmt.setString(13, pPartner.PHONE);
			lPstmt.setString(14, pPartner.FAX);
			lPstmt.setString(15, pPartner.URL);
			lPstmt.setString(16, pPartner.EMAIL);
			lPstmt.setString(17, pPartner.CANTON);
			lPstmt.setTimestamp(18, pPartner.LASTMODIFIED);
			lPstmt.setLong(19, pPartner.ORGROLE);
			lPstmt.setLong(20, pPartner.STATUS);

			lRows = lPstmt.executeUpdate();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0821: updatePartner:"+pSQLException.getMessage());
			}
		}
		return lRows;
	}

	/**
	 * Validates this my connection
	 *
	 * @return boolean
	 */
	public boolean validate() {
		try {
			// Test the connection. If this works it returns true; if not an exception is thrown.
			mCon.getMetaData();
			return true;
		} catch (SQLException sqlEx) {
			return false;
		}
	}

	/**
	 * Fills in the identification numbers (EAN, ZSR, VAT, DN)
	 * of each partner in the passed list.
	 *
	 * @param pList  - Vector
	 * @return Vector - fully complete PartnerVector object
	 * @throws SQLException
	 */
	protected Vector setIdentification(Vector pList) throws SQLException {
		StringBuilder lSql = new StringBuilder(IDNUMBER_FROM_PARTNERID_SQL);
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		long lTypeID = 0;
		String lIDNumber = null;

		CPartner lPartner = null;
		Enumeration lEnum = pList.elements();

		try {
			while (lEnum.hasMoreElements()) {
				lPartner = (CPartner) lEnum.nextElement();
				// Runs one query per partner and fills the partners in place; the same Vector is
				// returned. Type ids other than 1 to 4 are ignored, and fields with no
				// identification row keep their previous values.
				lPstmt = mCon.prepareStatement(lSql.toString());
				lPstmt.setLong(1, lPartner.ID);
				lRs = lPstmt.executeQuery();

				while (lRs.next()) {
					lTypeID = lRs.getLong(1);
					lIDNumber = lRs.getString(2);

					if (lTypeID == 1) {
						lPartner.EAN = lIDNumber;
					} else if (lTypeID == 2) {
						lPartner.ZSR = lIDNumber;
					} else if (lTypeID == 3) {
						lPartner.VAT = lIDNumber;
					} else if (lTypeID == 4) {
						lPartner.DN = lIDNumber;
					}
				}
				lRs.close();
				lPstmt.close();
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0822: setIdentification:"+pSQLException.getMessage());
			}
		}
		return pList;
	}

	/**
	 * This method returns the last ID of a Datarecord in DB
	 *
	 * @param pTableName - String 
	 * @return long - Last generated ID
	 * @throws SQLException
	 */
	protected long getLastID(String pTableName) throws SQLException {
		StringBuilder lSql = new StringBuilder(LAST_ID_SQL);
		lSql.append(pTableName);
		ResultSet lRs = null;
		long lLastID = 0;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lRs = lPstmt.executeQuery();

			// The query returns one row per row of the named table, all holding the same identity
			// value, so keeping the last row is enough. An empty table gives no row, and 0 is
			// returned.
			while (lRs.next()) {
			  lLastID = lRs.getLong(1);
			}

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0823: getLastID:"+pSQLException.getMessage());
			}
		}
		return lLastID;
	}


	/**
	 * This method takes a string ID of a given partner and returns the
	 * corresponding ID of the partner table, identified by the pTypeID
	 * of the IDNumber passed
	 *
	 * @param pIDNumber   - String
	 * @param pShortDesc  - for example 'EAN'
	 * @return long       - Partner ID refering to partnerID in PARTNER and IDNUMBER in IDENTIFIKATION
	 * @throws SQLException
	 */
	protected long getPartnerID(String pIDNumber, String pShortDesc) throws SQLException {
		StringBuilder lSql = new StringBuilder(PARTNERID_FROM_IDTYPES_SQL);

		long lID = 0;
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lPstmt.setString(1, pShortDesc);
			lPstmt.setString(2, pIDNumber);
			lRs = lPstmt.executeQuery();

			// Returns 0 when nothing matches. With several matches, the last row read wins.
			while (lRs.next()) {
			  lID = lRs.getLong(1);
			}
		 } catch (SQLException sqlEx) {
				throw new SQLException(sqlEx.getMessage());
		 } finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0824: getPartnerID:"+pSQLException.getMessage());
			}
		}
		return lID;
	}

    /**
     * Mark the conenction being used.
     * @return True - connection has not been used and now is marked as being used.
     *         False - connection is being used by someone else.
     */
	protected boolean lease() {
		// Returns false while the connection is marked in use. On true, the caller now holds it
		// until closeConnection.
		if (mInuse) {
			return false;
		} else {
			mInuse = true;
			return true;
		}
	}

	/**
	 * Mark the connection is no longer being used, but now IDLE..
	 */
	private void expireLease() {
		mInuse = false;
	}

	/**
	 * This method inserts a new dataset into the IDENTIFIKATION table
	 * refering to the PARTNERID as well as each type of EAN/VAT/DN/ZSR
	 *
	 * @param pTypeID  - long
	 * @param pPartnerID - long
	 * @param pIDNumber  - String
	 * @throws SQLException
	 */
	private void insertIdentification(long pTypeID, long pPartnerID, String pIDNumber) throws SQLException {
		String lSql = INSERT_IDENTIFICATION_SQL;
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(lSql);
			lPstmt.setLong(1, pPartnerID);
			lPstmt.setLong(2, pTypeID);
			lPstmt.setString(3, pIDNumber);

			lPstmt.executeUpdate();
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0825: insertIdentification:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Returns the mediport.ip Entry from CONFIG table
	 *
	 * @return String - mediport.ip, null if no entry found
	 * @throws SQLException
	 */
	public String getMediportIP() throws SQLException {
		String lMediPortIP = null;
		Statement lStmt = null;
		ResultSet lRs = null;

		try {
			// A scrollable result set is needed for first(). Only the first row is read if the key
			// appears more than once.
			lStmt = mCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lRs = lStmt.executeQuery(MEDIPORT_IP_SQL);
			if (lRs.first() == true) {
				lMediPortIP = lRs.getString(1);
			}

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
			    if (lRs != null) lRs.close();
				if (lStmt != null) lStmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0828: getMediportIP:"+pSQLException.getMessage());
			}
		}
		return lMediPortIP;
	}

	/**
	 * Creates an mediport.ip entry in CONFIG table
	 *
	 * @param pIP - String
	 * @throws SQLException
	 */
	public void insertMediportIP(String pIP) throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(INSERT_MEDIPORT_IP_SQL);
			lPstmt.setString(1, pIP);
			if (lPstmt.executeUpdate() == 0) {
				mLog.warn("W0829: insertMediportIP: 0 rows inserted into table CONFIG");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0830: insertMediportIP:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Updates an existing mediport.ip entry in CONFIG table
	 *
	 * @param pIP - String
	 * @throws SQLException
	 */
	public void updateMediportIP(String pIP) throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(UPDATE_MEDIPORT_IP_SQL);
			lPstmt.setString(1, pIP);
			// Update changes nothing when the key is absent. Callers use getMediportIP returning
			// null to decide between insert and update.
			if (lPstmt.executeUpdate() == 0) {
				mLog.warn("W0831: updateMediportIP: 0 rows updated in table CONFIG");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0832: updateMediportIP:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Returns the inclusiveprintcenter.enable entry from CONFIG table
	 *
	 * @return String - the configured value, no entry found -> null returned
	 * @throws SQLException
	 */
	public String getInclPrintcenterConfig() throws SQLException {
		String lInclPrintcenterConfig = null;
		Statement lStmt = null;
		ResultSet lRs = null;

		try {
			lStmt = mCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lRs = lStmt.executeQuery(INCLPRINTCENTER_SQL);
			if (lRs.first() == true) {
				lInclPrintcenterConfig = lRs.getString(1);
			}

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
			    if (lRs != null) lRs.close();
				if (lStmt != null) lStmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0844: getInclPrintcenterConfig:"+pSQLException.getMessage());
			}
		}
		return lInclPrintcenterConfig;
	}

	/**
	 * Creates an inclusiveprintcenter.enable entry in CONFIG table
	 *
	 * @param pValue - String
	 * @throws SQLException
	 */
	public void insertInclPrintcenterConfig(String pValue) throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(INSERT_INCLPRINTCENTER_SQL);
			lPstmt.setString(1, pValue);
			if (lPstmt.executeUpdate() == 0) {
				mLog.warn("W0845: insertInclPrintcenterConfig: 0 rows inserted into table CONFIG");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0846: insertInclPrintcenterConfig:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Updates an existing inclusiveprintcenter.enable entry in CONFIG table
	 *
	 * @param pValue - String
	 * @throws SQLException
	 */
	public void updateInclPrintcenterConfig(String pValue) throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(UPDATE_INCLPRINTCENTER_SQL);
			lPstmt.setString(1, pValue);
			// As with the mediport.ip entry, the row must already exist; use
			// insertInclPrintcenterConfig when the getter returns null.
			if (lPstmt.executeUpdate() == 0) {
				mLog.warn("W0847: updateInclPrintcenterConfig: 0 rows updated in table CONFIG");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0848: updateInclPrintcenterConfig:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Deletes all data records in PARTNER table
	 *
	 * @throws SQLException
	 */
	public void deleteAllPartners() throws SQLException {
		Statement lStmt = null;
		try {
			lStmt = mCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Only PARTNER is emptied. IDENTIFIKATION rows remain until deleteAllIdentifications
			// is called.
			if (lStmt.executeUpdate(DELETE_ALL_PARTNERS_SQL) == 0) {
				mLog.warn("W0833: deleteAllPartners: 0 rows deleted from table PARTNER");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lStmt != null) lStmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0834: deleteAllPartners:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Deletes all data records in IDENTIFIKATION table
	 *
	 * @throws SQLException
	 */
	public void deleteAllIdentifications() throws SQLException {
		Statement lStmt = null;
		try {
			lStmt = mCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (lStmt.executeUpdate(DELETE_ALL_IDENTIFICATIONS_SQL) == 0) {
				mLog.warn("W0835: deleteAllIdentifications: 0 rows deleted from table IDENTIFIKATION");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lStmt != null) lStmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0836: deleteAllIdentifications:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Inserts a hash value for a sent document into the SENTDOCUMENTHASHES table.
	 *
	 * @param sentdochashvalue - String
	 * @param sendtime - long, send time in milliseconds
	 * @throws SQLException
	 */
	public void insertSentDocHashValue(String sentdochashvalue, long sendtime) throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			lPstmt = mCon.prepareStatement(INSERT_SENTDOCHASHVALUE_SQL);
			lPstmt.setString(1, sentdochashvalue);
			// sendtime is taken as milliseconds since the epoch.
			lPstmt.setTimestamp(2, new Timestamp(sendtime));
			if (lPstmt.executeUpdate() == 0) {
				mLog.error("E0837: 0 rows INSERTED into table SENTDOCUMENTHASHES");
			}
		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.error("E0839: insertSentDocHashValue:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Identifies a hash value for a sent document in the SENTDOCUMENTHASHES table.
	 * If identified return true, else return false.
	 *
	 * @param sentdochashvalue - String
	 * @return - boolean
	 * @throws SQLException
	 */
	public boolean identifyDuplicateSentDocument(String sentdochashvalue) throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			ResultSet lRs = null;
			lPstmt = mCon.prepareStatement(IDENTIFY_SENTDOCHASHVALUE_SQL);
			lPstmt.setString(1, sentdochashvalue);
			lRs = lPstmt.executeQuery();
			// COUNT(*) always returns exactly one row, so next() needs no check.
			lRs.next();
			long numrecords = lRs.getLong(1);

			// a record for this hash value identifies the document as a duplicate
			if (numrecords == 0)
				return false;
			else
				return true;

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.error("E0840: identifyDuplicateSentDocument:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Deletes very old SentDocumentHashes records
	 *
	 * @throws SQLException
	 */
	public void deleteOlderSentDocHashesRecords() throws SQLException {
		PreparedStatement lPstmt = null;
		try {
			// determine cutoff timestamp for deleting very old sent document hashes records
			long beforedelete = System.currentTimeMillis();
			// Cutoff in milliseconds, with CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL counted in minutes.
			// An interval of 1440 gives 60000 * 1440 = 86,400,000 ms, so rows sent more than one
			// day ago are removed.
			long deletetime = beforedelete - 60000 * MGConfig.CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL;

			lPstmt = mCon.prepareStatement(DELETE_OLDER_SENTDOCUMENTHASHES_SQL);
			lPstmt.setTimestamp(1, new Timestamp(deletetime));
			int numdeleted = lPstmt.executeUpdate();
			// The counter is static and shared by every connection in the pool.
			// performCheckpointAsRequired reads and resets it.
			numSentDocHashesDeleted += numdeleted;

			if(mLog.isDebugEnabled())
				mLog.debug("JDConnection.deleteOlderSentDocHashesRecords: [" + numdeleted + "] rows as old as or older than [" + new java.util.Date(deletetime).toString() + "] DELETED from table SENTDOCUMENTHASHES");

			ResultSet lRs = null;
			lPstmt.close();
			lPstmt = mCon.prepareStatement(COUNT_SENTDOCUMENTHASHES_SQL);
			lRs = lPstmt.executeQuery();
			// COUNT(*) always yields one row.
			lRs.next();
			long numrecords = lRs.getLong(1);

			if(mLog.isDebugEnabled())
				mLog.debug("JDConnection.deleteOlderSentDocHashesRecords: found [" + numrecords + "] records in SENTDOCUMENTHASHES table");

			// now delete very old records (actually keep total of NUM_UNIQUE_SENTDOCUMENTS records)
			if(numrecords > MGConfig.NUM_UNIQUE_SENTDOCUMENTS) {

				// determine cutoff timestamp for deleting very old sent document hashes records
				lPstmt.close();
				lPstmt = mCon.prepareStatement(SENDTIME_LIMIT_SENTDOCUMENTHASHES_SQL);
				lRs = lPstmt.executeQuery();
				lRs.next();
				Timestamp oldsenttime = lRs.getTimestamp(1);

				if(mLog.isDebugEnabled())
					mLog.debug("JDConnection.deleteOlderSentDocHashesRecords: timestamp [" + new java.util.Date(oldsenttime.getTime()).toString() + "] of [" + MGConfig.NUM_UNIQUE_SENTDOCUMENTS + "+1]st-newest record in SENTDOCUMENTHASHES table, i.e. will delete all records with timestamp at least that old");

				// delete all sent document hash records with timestamp that old or older
				lPstmt.close();
				lPstmt = mCon.prepareStatement(DELETE_OLDER_SENTDOCUMENTHASHES_SQL);
				// Every row with a send time at or before the cutoff is deleted. Rows sharing the
				// cutoff timestamp go too, so the table can end up with fewer than
				// NUM_UNIQUE_SENTDOCUMENTS rows.
				lPstmt.setTimestamp(1, oldsenttime);
				numdeleted = lPstmt.executeUpdate();
				numSentDocHashesDeleted += numdeleted;

				if(mLog.isDebugEnabled())
					mLog.debug("JDConnection.deleteOlderSentDocHashesRecords: [" + numdeleted + "] rows as old as or older than [" + new java.util.Date(oldsenttime.getTime()).toString() + "] DELETED from table SENTDOCUMENTHASHES");
			}

			if(mLog.isDebugEnabled())
				mLog.debug("JDConnection.deleteOlderSentDocHashesRecords: deleted records in [" + (System.currentTimeMillis() - beforedelete) + "]ms");

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.error("E0841: deleteOlderSentDocHashesRecords:"+pSQLException.getMessage());
			}
		}
	}

	/**
	 * Performs a checkpoint if required.
	 *
	 * A checkpoint is executed if none has been performed yet, or if the number of
	 * SENTDOCUMENTHASHES records deleted since the last checkpoint reached
	 * MGConfig.DELETES_PER_CHECKPOINT. The deleted counter is reset afterwards.
	 */
	public void performCheckpointAsRequired() throws SQLException {
		if(mLog.isDebugEnabled())
			mLog.debug("JDConnection.performCheckpointAsRequired: checkpointPerformed[" + checkpointPerformed +
			"], numSentDocHashesDeleted[" + numSentDocHashesDeleted + "]");

		// checkpointPerformed is static. The first call after the class is loaded therefore always
		// checkpoints, and later calls checkpoint only once enough hash rows have been deleted.
		if(checkpointPerformed == false || numSentDocHashesDeleted >= MGConfig.DELETES_PER_CHECKPOINT) {

			PreparedStatement lPstmt = null;
			try {
				long beforecheckpoint = 0;
				// The start time is taken only when debug logging is on, since only the debug
				// message uses it.
				if(mLog.isDebugEnabled())
					beforecheckpoint = System.currentTimeMillis();

				lPstmt = mCon.prepareStatement(CHECKPOINT);
				lPstmt.executeUpdate();
				checkpointPerformed = true;
				// The flag and counter change only after CHECKPOINT succeeds. If it throws, the
				// counter keeps its value and the next call tries again.
				numSentDocHashesDeleted = 0;

				if(mLog.isDebugEnabled())
					mLog.debug("JDConnection.performCheckpointAsRequired: performed checkpoint in [" +
					(System.currentTimeMillis() - beforecheckpoint) + "]ms");

			} catch (SQLException sqlEx) {
				throw new SQLException(sqlEx.getMessage());
			} finally {
				try {
					if (lPstmt != null) lPstmt.close();
				} catch(SQLException pSQLException) {
					mLog.error("E0842: performCheckpointAsRequired:"+pSQLException.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns the Partner(CPartner) for the given EAN. If no EAN is found,
	   only a Partner object with no data is passed back!
	 * @param pEAN - long
	 * @return CPartner
	 * @throws SQLException
	 */
	public CPartner getCompanyInfo(long pEAN) throws SQLException {

		StringBuilder lSql;
		lSql = new StringBuilder(PARTNER_FROM_ID_SQL);
		lSql.append(pEAN);
		long lPartnerID = -1;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		CPartner lPartner = new CPartner();

		try {
			lPstmt = mCon.prepareStatement(lSql.toString());
			lRs = lPstmt.executeQuery();

			// Only the first matching partner is used. An unknown EAN leaves the ID at -1, and an
			// empty CPartner is returned.
			if (lRs.next()) {
				lPartnerID = lRs.getLong(1);

				if (mLog.isDebugEnabled())
					mLog.debug("  JDConnection.getCompanyInfo found partnerID[" + lPartnerID + "]");
			}

			lSql = new StringBuilder(COMPANY_INFO_SQL);
			lSql.append(lPartnerID);
			lPstmt.close();
			lPstmt = mCon.prepareStatement(lSql.toString());

			lRs = lPstmt.executeQuery();

			if (lRs.next()) {
				lPartner.ORGANISATION = lRs.getString(1);
				lPartner.ZIP = lRs.getString(2);
				lPartner.CITY = lRs.getString(3);

				if (mLog.isDebugEnabled())
					mLog.debug("  JDConnection.getCompanyInfo found partner info org.[" + lPartner.ORGANISATION + "], zip[" + lPartner.ZIP + "], city[" + lPartner.CITY + "]");
			}
			lRs.close();
			lPstmt.close();

		} catch (SQLException sqlEx) {
			throw new SQLException(sqlEx.getMessage());
		} finally {
			try {
				if (lRs != null) lRs.close();
				if (lPstmt != null) lPstmt.close();
			} catch(SQLException pSQLException) {
				mLog.warn("W0843: getCompanyInfo:"+pSQLException.getMessage());
			}
		}
		return lPartner;
	}
}
