/*
 * Declares QavInfo, an empty class with no fields or methods.
 */
package com.garralia.util;

public class QavInfo {
}
