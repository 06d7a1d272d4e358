package com.welvatia.duoxue.course;

import java.util.Hashtable;

// Maps an age range label to the end age of the range
final class EndAgeTable extends Hashtable<String, Integer> {
	/**
	 * The end is one past the range's last age, so 1-3 ends at 4. Open-ended ranges end at 100.
	 */
	EndAgeTable() {
		put("全部", 100);
		put("1岁以下", 1);
		put("1-3岁", 4);
		put("4-6岁", 7);
		put("7-12岁", 13);
		put("13-15岁", 16);
		put("16-18岁", 19);
		put("18岁以上", 100);
	}
}
