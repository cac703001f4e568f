package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK (not served by any registry): what a failed QQ call reports.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return "UiError " + errorCode + ": " + errorMessage
				+ (errorDetail == null ? "" : " (" + errorDetail + ")");
	}
}
