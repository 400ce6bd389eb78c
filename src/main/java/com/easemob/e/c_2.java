package com.easemob.e;

/**
 * Subtype of EaseMobException built only from a message; the error code stays -1 unless set later.
 */
public class c_2 extends EaseMobException {
	private static final long serialVersionUID = 1L;
	
	public c_2() {
	}
	
	public c_2(String detailMessage) {
		super(detailMessage);
	}
	
	public c_2(String detailMessage, Throwable throwable) {
		super(detailMessage);
		super.initCause(throwable);
	}
}
