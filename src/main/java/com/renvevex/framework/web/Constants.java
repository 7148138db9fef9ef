/*
 * Declares no members, so it holds no constants.
 */
package com.renvevex.framework.web;

public class Constants {

}
