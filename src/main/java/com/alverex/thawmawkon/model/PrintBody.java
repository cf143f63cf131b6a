package com.alverex.thawmawkon.model;

/**
 * The text that a QR receipt prints as its body.
 */
public class PrintBody {

	private final String text;

	public PrintBody(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
