// Stand-in for iFlytek's speech SDK (a cloud speech service, not rebuilt here).
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
