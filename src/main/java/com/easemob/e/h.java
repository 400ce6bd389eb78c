package com.easemob.e;

/**
 * Checked exception carrying an integer error code besides the message and cause.
 */
public class h extends Exception {
	
	private static final long b = 1L;
	
    /**
     * -1 means no code; only the (int, String) constructor or a(int) change it.
     */
    private int a = -1;
	
	public h() {
	}
	
	public h(int errorCode, String detailMessage) {
		super(detailMessage);
		this.a = errorCode;
	}
	
	public h(String detailMessage) {
		super(detailMessage);
	}
	
	public h(String detailMessage, Throwable throwable) {
		super(detailMessage);
		super.initCause(throwable);
	}

	/** Returns the error code, -1 if none was set. */
	public int a() {
		return a;
	}
	
	/** Sets the error code. */
	public void a(int n) {
		a = n; 
	}
}
