/*
 * Tests the partner update through a loopback proxy, started once per JVM, that demands Basic
 * credentials. One thread accepts connections and hands each to tunnel on a daemon thread of its
 * own. The app is then started with proxy keys that point at that port. Each test sets sExpected,
 * the only Proxy-Authorization value the proxy accepts, and every value the proxy sees is recorded
 * in sSeen. setUp clears sSeen, deletes partner.txt and sends PartnerUpdateJob's log to mLog.
 */
package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.scheduler.PartnerUpdateJob;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

/**
 * The partner update through a CONNECT proxy on this machine that demands Basic credentials
 * (proxy.* keys with proxy.auth.use=true, user mpc, password proxypass).
 */
public class HttpsProxyTest extends TestCase {

	private static AppFixture sApp;
	private static volatile String sExpected;
	private static final List<String> sSeen = new CopyOnWriteArrayList<String>();
	private final StringWriter mLog = new StringWriter();

	protected void setUp() throws Exception {
		if (sApp == null) {
			System.setProperty("http.nonProxyHosts", ""); // else the JDK goes around the proxy for 127.0.0.1
			ServerSocket lProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			// The accept loop ends only when accept throws an IOException.
			start(() -> {
				while (true) {
					try {
						Socket lClient = lProxy.accept();
						start(() -> tunnel(lClient));
					} catch (IOException ex) {
						return;
					}
				}
			});
			// The app is started after the proxy so the proxy's port can go into the config.
			sApp = AppFixture.start("proxy.use", "true", "proxy.ip", "127.0.0.1", "proxy.port", Integer.toString(lProxy.getLocalPort()),
					"proxy.auth.use", "true", "proxy.auth.username", "mpc", "proxy.auth.password", "proxypass");
		}
		sApp.file("data/client1/partner.txt").delete();
		sSeen.clear();
		Logger.getLogger(PartnerUpdateJob.class).addAppender(new WriterAppender(new SimpleLayout(), mLog));
	}

	private static String basic(String pUserPassword) {
		return "Basic " + Base64.getEncoder().encodeToString(pUserPassword.getBytes());
	}

	public void testUpdateThroughProxyWithCredentials() throws Exception {
		sExpected = basic("mpc:proxypass");
		new PartnerUpdateJob().execute_internal();
		// This shows the job sent the credentials and did not merely reach the target some other
		// way.
		assertTrue(sSeen.toString(), sSeen.contains(sExpected));
		assertTrue(sApp.read("data/client1/partner.txt").contains("\n7601000000002;"));
	}

	public void testProxyRefusesWrongPassword() throws Exception {
		sExpected = basic("mpc:other");
		// The proxy now wants a password the job does not send, so each CONNECT gets 407. Then
		// partner.txt is not written and E2301 is logged.
		new PartnerUpdateJob().execute_internal();
		assertFalse(sApp.file("data/client1/partner.txt").exists());
		assertTrue(mLog.toString(), mLog.toString().contains("E2301"));
	}

	private static void start(Runnable pRun) {
		Thread lThread = new Thread(pRun);
		lThread.setDaemon(true);
		lThread.start();
	}

	/** Answers one CONNECT: 407 without the expected credentials, else the tunnel to the target. */
	private static void tunnel(Socket pClient) {
		try (Socket lClient = pClient) {
			InputStream lIn = lClient.getInputStream();
			StringBuilder lHead = new StringBuilder();
			// The head is read one byte at a time up to the blank line, so no tunneled bytes are
			// consumed into a buffer.
			while (lHead.indexOf("\r\n\r\n") < 0) {
				int lByte = lIn.read();
				if (lByte < 0) {
					return;
				}
				lHead.append((char) lByte);
			}
			String lAuth = null;
			for (String lLine : lHead.toString().split("\r\n")) {
				// Header names match without regard to case; if the header occurs twice, the last
				// one wins.
				if (lLine.toLowerCase().startsWith("proxy-authorization:")) {
					lAuth = lLine.substring(lLine.indexOf(':') + 1).trim();
				}
			}
			// A missing header is recorded as "null".
			sSeen.add(String.valueOf(lAuth));
			OutputStream lOut = lClient.getOutputStream();
			if (!sExpected.equals(lAuth)) {
				lOut.write("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"proxy\"\r\nContent-Length: 0\r\n\r\n".getBytes());
				return;
			}
			String[] lTarget = lHead.toString().split(" ")[1].split(":");
			try (Socket lServer = new Socket(lTarget[0], Integer.parseInt(lTarget[1]))) {
				lOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				// Server-to-client bytes are copied on another thread. Closing the client socket
				// when the server ends makes the copy below stop.
				start(() -> {
					try {
						lServer.getInputStream().transferTo(lOut);
						lClient.close();
					} catch (IOException ex) {
						// the other side closed
					}
				});
				// Client-to-server copying runs on this thread until the client side ends; the
				// server socket then closes.
				lIn.transferTo(lServer.getOutputStream());
			}
		} catch (IOException ex) {
			// the other side closed
		}
	}
}
