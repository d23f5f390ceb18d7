/*
 * Another empty public class with no fields or methods, so it carries no state.
 */
package com.vallabex.collpy.models;

public class PlaceholderModelTwo {
}
