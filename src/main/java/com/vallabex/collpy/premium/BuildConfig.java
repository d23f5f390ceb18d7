/**
 * Build constants of the premium flavour (written by hand: this build has no Gradle to generate it).
 */
package com.vallabex.collpy.premium;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vallabex.collpy.premium";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "premium";
}
