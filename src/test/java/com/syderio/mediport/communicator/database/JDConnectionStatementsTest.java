/*
 * Checks that the partner and sent-hash queries of a pooled JDConnection close every statement
 * they prepare. The connection's private mCon is swapped for a proxy that wraps each prepared
 * statement in a second proxy, adds it to a set, and takes it out again when close is called on
 * it. After the queries the set must be empty.
 */
package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.AppFixture;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * The queries of several statements on a pooled connection (partner lookups, the sent-hash cleanup)
 * close every statement they prepare.
 */
public class JDConnectionStatementsTest extends TestCase {

	public void testQueriesCloseTheirStatements() throws Exception {
		AppFixture lApp = AppFixture.start("uniquedocs", "1");
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		Field lField = JDConnection.class.getDeclaredField("mCon");
		lField.setAccessible(true);
		Connection lReal = (Connection) lField.get(lCon);
		Set<Object> lOpen = new HashSet<Object>();
		lField.set(lCon, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (pCon, pMethod, pArgs) -> {
			Object lResult = pMethod.invoke(lReal, pArgs);
			if (!(lResult instanceof PreparedStatement)) {
				return lResult;
			}
			Object lStatement = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PreparedStatement.class}, (pStmt, pCall, pCallArgs) -> {
				if (pCall.getName().equals("close")) {
					lOpen.remove(pStmt);
				}
				return pCall.invoke(lResult, pCallArgs);
			});
			lOpen.add(lStatement);
			return lStatement;
		}));
		// hash1 is stamped one second in the past and hash2 now; the test expects the cleanup to
		// drop hash1 and keep hash2.
		lCon.insertSentDocHashValue("hash1", System.currentTimeMillis() - 1000);
		lCon.insertSentDocHashValue("hash2", System.currentTimeMillis());
		lCon.deleteOlderSentDocHashesRecords();
		assertFalse(lCon.identifyDuplicateSentDocument("hash1"));
		assertTrue(lCon.identifyDuplicateSentDocument("hash2"));
		// An EAN the lookups are expected to find nothing for; their statements must be closed on
		// that path too.
		assertNull(lCon.getDN(7601000000009L));
		assertNull(lCon.getCompanyInfo(7601000000009L).ORGANISATION);
		lCon.deletePartner(7601000000009L);
		assertEquals(0, lOpen.size());
		lCon.closeConnection();
		lApp.stop();
	}
}
