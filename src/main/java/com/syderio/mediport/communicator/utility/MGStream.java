/*
 * Copies one stream into another in 256-byte chunks, holding the source's monitor and then the
 * sink's for the whole copy; neither stream is closed or flushed here.
 */
package com.syderio.mediport.communicator.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MGStream {

    /**
     * copy the stram from InputStream to OutputStream.
     * 
     * @param pSource
     * @param pSink
     * @throws IOException
     */
    public static void copy(InputStream pSource, OutputStream pSink) throws IOException {
        synchronized (pSource) {
            synchronized (pSink) {
                byte[] lBuffer = new byte[256];
                while (true) {
                    int lBytesRead = pSource.read(lBuffer);
                    // read returns -1 only at end of stream, so the loop ends there and not on a
                    // short read.
                    if (lBytesRead == -1) {
                        break;
                    }
                    // Only lBytesRead bytes are written, because the last chunk can be smaller
                    // than the buffer.
                    pSink.write(lBuffer, 0, lBytesRead);
                }
            }
        }
    }
}
