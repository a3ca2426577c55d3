package com.syderio.mediport.communicator.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers used by the file utilities.
 */
public class IOUtil {

	/**
	 * Copies all bytes from the input to the output stream; neither is closed.
	 */
	public static void copy(InputStream pSource, OutputStream pSink) throws IOException {
		MGStream.copy(pSource, pSink);
	}

	/**
	 * Closes the stream if there is one, ignoring any error.
	 */
	public static void shutdownStream(InputStream pStream) {
		if (pStream != null) try { pStream.close(); } catch (IOException e) {}
	}

	/**
	 * Closes the stream if there is one, ignoring any error.
	 */
	public static void shutdownStream(OutputStream pStream) {
		if (pStream != null) try { pStream.close(); } catch (IOException e) {}
	}
}
