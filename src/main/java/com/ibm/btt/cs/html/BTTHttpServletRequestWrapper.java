/*
 * Wraps an HTTP request so that, when the wrapped request is of one specific container class, its
 * body is read from the byte data that request exposes through getInputStreamData rather than from
 * the container's own stream. The constructor fetches that map by reflection and passes the same
 * map back through setInputStreamData. getInputStream then builds a byte-backed stream over the
 * map's ContentData entry, and any other request falls through to the wrapped stream.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * <code>BTTHttpServletRequestWrapper</code>
 *
 * Serves the input stream data held by a WAS request as this request's input stream.
 */
public class BTTHttpServletRequestWrapper extends HttpServletRequestWrapper {
    public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " + 
    "Copyright(C) 2013 - 2017 Examplesoft Corp. - All Rights Reserved " + 
    "Highly Confidential Material - All Rights Reserved " + 
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + 
    "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " + 
    "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " + 
    "555-0100 ";
    private static BTTLog log=BTTLogFactory.getLog(BTTHttpServletRequestWrapper.class.getName());
    // WebSphere
    private final static String WAS_REQUEST_NAME = "com.ibm.ws.webcontainer.srt.SRTServletRequest";
    /**
     * Stays null unless the class name matches and getInputStreamData returns a HashMap;
     * getInputStream picks its source by this null check.
     */
    private HashMap<?, ?> inputStreamData;
    public BTTHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
        // Only an exact class-name match qualifies, so a subclass of that class skips the
        // reflective path.
        if (WAS_REQUEST_NAME.equals(request.getClass().getName())) {
            try {
                // getMethod throws NoSuchMethodException instead of returning null, so a missing
                // method ends in the catch below.
                Method l_method = request.getClass().getMethod("getInputStreamData");
                if (null != l_method) {
                    Object l_result = l_method.invoke(request);
                    if (l_result instanceof HashMap<?, ?>) {
                        inputStreamData = (HashMap<?, ?>) l_result;
                        l_method = request.getClass().getMethod("setInputStreamData", HashMap.class);
                        l_method.invoke(request, inputStreamData);
                    }
                }
            } 
            catch (Exception e) {
                // Failures are only logged and construction still completes; if the failure comes
                // from setInputStreamData, the map stored just before stays set and is still used.
                log.error("Fail to init WAS input stream", e);
            }
        }
    }    
    public ServletInputStream getInputStream() throws IOException {
        if (null != inputStreamData) {
            // A new stream is built on each call over the same data, so every caller starts
            // reading at the first byte.
            return (new BTTServletInputStream(inputStreamData));
        }
        else {
            return super.getInputStream();
        }
    }
    public BufferedReader getReader() throws IOException {
        return super.getReader();
    }
    private class BTTServletInputStream extends ServletInputStream {
        private java.io.ByteArrayInputStream _bttStream;
        public BTTServletInputStream(HashMap<?,?> a_input_stream_data)
        throws IOException {
            // With no ContentData key, or a value that is neither byte[] nor byte[][], _bttStream
            // stays null and read returns -1 at once.
            if (a_input_stream_data.containsKey("ContentData")) {
                java.lang.Object l_data;
                if ((l_data = a_input_stream_data.get("ContentData")) instanceof byte[]) {
                    _bttStream = new java.io.ByteArrayInputStream((byte[])l_data);
                }
                else if ((l_data = a_input_stream_data.get("ContentData")) instanceof byte[][]) {
                    // For a two-dimensional value only the first array is served; for a value of
                    // two arrays of 10 and 5 bytes, read yields 10 bytes and then -1.
                    _bttStream = new java.io.ByteArrayInputStream(((byte[][])l_data)[0]);
                }
            }
        }
        public int read() throws IOException {
            return (null == _bttStream) ? -1 : _bttStream.read();
        }

		@Override
		public boolean isFinished() {
			// Reports finished when there is no backing stream or available() is 0, which is after
			// the last byte has been read.
			if (_bttStream == null || _bttStream.available() == 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean isReady() {
			if (_bttStream != null) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void setReadListener(ReadListener arg0) {
			
			
		}
    }
}
