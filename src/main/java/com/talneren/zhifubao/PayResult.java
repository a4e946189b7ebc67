/*
 * Parses the raw pay result by splitting on semicolons and taking the braced value of resultStatus
 * and of result. Other keys are ignored, and empty input leaves both fields null.
 */
package com.talneren.zhifubao;

import android.text.TextUtils;

/**
 * 支付宝返回的结果, 形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The value runs from after "key={" to the last closing brace in the item.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
