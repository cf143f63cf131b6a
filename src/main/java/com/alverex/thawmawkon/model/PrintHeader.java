package com.alverex.thawmawkon.model;

/**
 * The text that a QR receipt prints as its header.
 */
public class PrintHeader {

	private final String text;

	public PrintHeader(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
