/*
 * Wraps a single Course in a private field and declares no methods.
 */
package com.welvatia.duoxue.api;

import com.welvatia.duoxue.model.course.Course;

public class CourseHolder {
	private Course course;
}
