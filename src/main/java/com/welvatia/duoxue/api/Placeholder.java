/*
 * Empty public class with no fields or methods.
 */
package com.welvatia.duoxue.api;

public class Placeholder {
}
