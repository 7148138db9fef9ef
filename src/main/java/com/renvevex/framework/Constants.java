/*
 * Declares a public class with no fields or methods.
 */
package com.renvevex.framework;

public class Constants {

}
