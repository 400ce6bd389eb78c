package com.easemob.e;

/**
 * Subtype of EaseMobException built only from a message; the error code stays -1 unless set later.
 */
public class e_2 extends EaseMobException {
	
	private static final long serialVersionUID = 1L;
	
	public e_2() {
	}

	public e_2(String detailMessage) {
		super(detailMessage);
	}
	
	public e_2(String detailMessage, Throwable throwable) {
		super(detailMessage);
		super.initCause(throwable);
	}
}
