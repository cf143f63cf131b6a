/*
 * Declares a class that holds no fields, constructors or methods.
 */
package com.alverex.thawmawkon;

public class SharedPreferencesToExcel {
}
