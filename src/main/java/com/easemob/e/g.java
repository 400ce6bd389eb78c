package com.easemob.e;

/**
 * Subtype of EaseMobException built only from a message; the error code stays -1 unless set later.
 */
public class g extends EaseMobException {
	
	private static final long serialVersionUID = 1L;

	public g() {
	}

	public g(String detailMessage) {
		super(detailMessage);
	}
	
	public g(String detailMessage, Throwable throwable) {
		super(detailMessage);
		super.initCause(throwable);
	}
}
