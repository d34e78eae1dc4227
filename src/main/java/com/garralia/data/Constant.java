/*
 * Declares an empty public class with no fields, methods or constants.
 */
package com.garralia.data;

public class Constant {
}
