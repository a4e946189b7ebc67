/*
 * Checks formats: a mobile is 1, then 3–9, then nine more digits. Null fails both checks.
 */
package com.talneren.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	public static boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
