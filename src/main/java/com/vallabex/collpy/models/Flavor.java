/*
 * Plain holder for a version name and an integer version code.
 */
package com.vallabex.collpy.models;

public class Flavor {
    public String versionName;
    public int versionCode;
}
