package com.easemob.e;

/**
 * Subtype of EaseMobException built only from a message; the error code stays -1 unless set later.
 */
public class f extends EaseMobException {
	
	private static final long serialVersionUID = 1L;
	
	public f() {
	}

	public f(String detailMessage) {
		super(detailMessage);		
	}
	
	public f(String detailMessage, Throwable throwable) {
		super(detailMessage);
		super.initCause(throwable);
	}
}
