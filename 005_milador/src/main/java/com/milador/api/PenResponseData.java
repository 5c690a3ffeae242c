package com.milador.api;

/**
 * What a pen application answers to a pen: the response type and the message sent with it.
 */
public class PenResponseData {
	/**
	 * Both fields are set once in the constructor and never change.
	 */
	private final PenResponseType type;

	private final String message;

	public PenResponseData(PenResponseType type, String message) {
		this.type = type;
		this.message = message;
	}

	public PenResponseType getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
