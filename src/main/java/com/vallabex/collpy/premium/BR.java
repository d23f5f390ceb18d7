/*
 * Integer ids for bindable names; _all stands for every property.
 */
package com.vallabex.collpy.premium;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 3;

  public static final int visible = 4;
}
