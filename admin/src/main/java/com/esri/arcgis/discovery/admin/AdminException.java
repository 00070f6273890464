/*
 * Exception for admin operations that carries an HTTP status to report (500 unless changed) and a
 * static log-code array shared by all instances and read through the static getter.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

public class AdminException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept per instance; setHttpErrorCode returns this so the status can be chained onto
	 * construction.
	 */
	private int httpErrorCode = 500;
	
	private static AgsadminLogCode[] logCodes;
    static {
        if (getLogCodes() != null) {
            setLogCodes(new AgsadminLogCode[1]);
        }
    }
	public AdminException(String msg) {
		super(msg);
	}
	public AdminException(Throwable t) {
		super(t.getLocalizedMessage(),t);
	}
	public AdminException(String msg,Throwable t) {
		super(msg,t);
	}
	public AdminException(LogCode code,Throwable t) {
		// Message is the code's message, one space, then the cause's localized message.
		super(code.message()+" "+t.getLocalizedMessage(),t);
	}
	public AdminException(LogCode code) {
		super(code.message());
	}
	
	public int getHttpErrorCode() {
		return httpErrorCode;
	}
	public AdminException setHttpErrorCode(int httpErrorCode) {
		this.httpErrorCode = httpErrorCode;
		return this;
	}
	
	public static void setLogCodes(AgsadminLogCode[] logCodes) {
		AdminException.logCodes = logCodes;
	}

	/**
	 * Returns the shared log codes. null by default.
	 */
	public static AgsadminLogCode[] getLogCodes() {
		return logCodes;
	}
	
	
}
