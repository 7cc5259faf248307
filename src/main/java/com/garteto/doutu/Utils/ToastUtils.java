/*
 * Declares an empty class with no fields or methods.
 */
package com.garteto.doutu.Utils;

public class ToastUtils {
}
