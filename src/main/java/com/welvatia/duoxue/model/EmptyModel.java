/*
 * Declares a class with no fields, no methods and no supertype beyond Object.
 */
package com.welvatia.duoxue.model;

public class EmptyModel {}
