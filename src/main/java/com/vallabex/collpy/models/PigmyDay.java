/*
 * Holds two strings, day and fullDate, and has no logic.
 */
package com.vallabex.collpy.models;

public class PigmyDay {

    public String day;
    public String fullDate;
}
