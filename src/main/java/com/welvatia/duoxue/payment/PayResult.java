package com.welvatia.duoxue.payment;

/**
 * The raw answer of PayTask.pay, of the form resultStatus={9000};memo={...};result={...}. Fields
 * whose part is missing stay null.
 */
class PayResult {
	String resultStatus;
	String memo;
	String result;

	PayResult(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			} else if (part.startsWith("memo")) {
				memo = valueOf(part);
			} else if (part.startsWith("result")) {
				result = valueOf(part);
			}
		}
	}

	/** The text between "={" and the last "}", or null when the part has no such braces. */
	private static String valueOf(String part) {
		int start = part.indexOf("={");
		int end = part.lastIndexOf("}");
		return start < 0 || end < start + 2 ? null : part.substring(start + 2, end);
	}
}
