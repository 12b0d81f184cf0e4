/*
 * Carries an ExceptionType and, when there is one, the service's ErrorMessage; its message text
 * joins the type with that error's code and description.
 */
package com.quavivex.smspaysdk.error;

public class SdkException extends Exception {

	private final ExceptionType type;
	private final ErrorMessage errorMessage;

	public SdkException(ExceptionType type, ErrorMessage errorMessage) {
		super(type + (errorMessage == null ? "" : ": " + errorMessage.getCode() + " " + errorMessage.getDescription()));
		this.type = type;
		this.errorMessage = errorMessage;
	}

	public ExceptionType getType() {
		return type;
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}
}
