package com.welvatia.duoxue.course;

import java.util.Hashtable;

// Maps an age range label to the first age of the range
final class BeginAgeTable extends Hashtable<String, Integer> {
	/**
	 * Keys must match the ageRanges labels exactly. The last range starts at 19.
	 */
	BeginAgeTable() {
		put("全部", 0);
		put("1岁以下", 0);
		put("1-3岁", 1);
		put("4-6岁", 4);
		put("7-12岁", 7);
		put("13-15岁", 13);
		put("16-18岁", 16);
		put("18岁以上", 19);
	}
}
