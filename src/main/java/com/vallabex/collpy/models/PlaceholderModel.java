/*
 * Empty public class: it declares no fields or methods and holds no state.
 */
package com.vallabex.collpy.models;

public class PlaceholderModel {
}
