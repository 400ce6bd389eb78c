package com.easemob.e;

/**
 * Checked exception carrying an integer error code besides the message and cause.
 */
public class EaseMobException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
    /**
     * -1 means no code; only the (int, String) constructor or setErrorCode(int) change it.
     */
    private int errorCode = -1;
	
	/**
	 * No message, and the code stays -1.
	 */
	public EaseMobException() {
	}
	
	public EaseMobException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
	
	public EaseMobException(String detailMessage) {
		super(detailMessage);
	}
	
	public EaseMobException(String detailMessage, Throwable throwable) {
		super(detailMessage);
		// The cause is set through initCause, so a later initCause call on this exception throws
		// IllegalStateException.
		super.initCause(throwable);
	}

	/** Returns the error code, -1 if none was set. */
	public int getErrorCode() {
		return errorCode;
	}
	
	/** Sets the error code. */
	public void setErrorCode(int n) {
		errorCode = n; 
	}
}
