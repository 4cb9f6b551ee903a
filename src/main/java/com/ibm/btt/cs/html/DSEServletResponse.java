/*
 * Captures a servlet response in memory instead of passing the body to the wrapped response.
 * getWriter and getOutputStream each create their own buffer on first use and return that same
 * object on later calls. getContent reads the captured text afterwards, giving writer text
 * priority over stream bytes.
 */
package com.ibm.btt.cs.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class DSEServletResponse extends HttpServletResponseWrapper {
    public static final String COPYRIGHT = 
    	"Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF EXAMPLESOFT CORP. "
            + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
            + "COPIED, OR EXTRACTED "
            + "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " + "555-0100 ";
	
	private StringWriter stringWriter;
	private PrintWriter printWriter;
	/**
	 * Created on the first getOutputStream call; it holds its bytes until getContent decodes them.
	 */
	private BTTServletOutputStream bttServletOutputStream;

	/**
	 * Constructs a response adaptor wrapping the given response.
	 * 
	 * @param response
	 *            the {@link javax.servlet.http.HttpServletResponse} to be
	 *            wrapped.
	 */
	public DSEServletResponse(HttpServletResponse response) {
		super(response);
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (bttServletOutputStream == null) {
			bttServletOutputStream = new BTTServletOutputStream();
		}
		return bttServletOutputStream;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (printWriter == null) {
			stringWriter = new StringWriter();			
			printWriter = new PrintWriter(stringWriter);
		}
		return printWriter;
	}
	

	/**
	 * If getWriter was ever called this returns the writer text, even when bytes were also written
	 * to the stream; null means neither sink was requested.
	 */
	public String getContent(){		
		if(stringWriter!=null){
			return stringWriter.toString();		
		}
		if(bttServletOutputStream!=null){
			return bttServletOutputStream.getContent();
		}
		return null;
	}
	

	
	private class BTTServletOutputStream extends ServletOutputStream {
		private java.io.ByteArrayOutputStream _bttStream;
	
	
		public void write(int b) throws IOException {
			if(_bttStream == null){
			// The buffer is created on the first byte, so getContent can return null when a stream
			// was requested but nothing was written.
			_bttStream = new java.io.ByteArrayOutputStream();
		}
		_bttStream.write(b);
		}
		
		/**
		 * Charset.forName throws if the response encoding name is null or unsupported.
		 */
		public String getContent() {
			// nothing has been written yet
			if (_bttStream == null) {
				return null;
			}
			// Bytes are decoded with the response character encoding.
			return new String(_bttStream.toByteArray(),
					Charset.forName(DSEServletResponse.this.getCharacterEncoding()));
		}

		@Override
		public boolean isReady() {
			if (_bttStream != null) {
				return true;
			} else {
				// the in-memory buffer can always accept bytes
				return true;
			}
		}

		@Override
		public void setWriteListener(WriteListener arg0) {		
		}
	}
}
