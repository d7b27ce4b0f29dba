// Replacement for ZXing's IntentResult (see IntentIntegrator).
package com.google.zxing.integration.android;

/**
 * Unlike ZXing's, this holds no raw bytes or orientation.
 */
public final class IntentResult {
	private final String contents;
	private final String formatName;

	IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}

	public String getContents() { return contents; }

	public String getFormatName() { return formatName; }
}
