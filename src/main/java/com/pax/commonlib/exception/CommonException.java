/*
 * An abstract checked exception that carries an integer error code. Its message is the code's text
 * from ExceptionCodeParser followed by the negated code in hex.
 */
package com.pax.commonlib.exception;

public abstract class CommonException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when the message-only constructor is used.
	 */
	public int code = 0;

	public CommonException(String message) {
		super(message);
	}
	
	public static String describeCode(int code) {

		String desc = ExceptionCodeParser.getInstance().code2String(code);
		// The code is negated before hex formatting, so -16 becomes "(-0x10)" and the full message
		// is the description followed by "(-0x10)".
		String hex = String.format("(-0x%x)", -code);

		return desc + hex;
	}

	public CommonException(int code) {

		super(describeCode(code));
		this.code = code;
	}

	public int getExceptionCode() {

		return code;
	}

	@Override
	public void printStackTrace() {

		System.err.println("Exception Code : " + this.code);
		
		super.printStackTrace();
	}
}
