package com.alverex.thawmawkon.model;

/**
 * The text that a QR receipt prints as its footer.
 */
public class PrintFooter {

	private final String text;

	public PrintFooter(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
