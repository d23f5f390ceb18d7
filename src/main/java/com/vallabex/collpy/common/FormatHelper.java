package com.vallabex.collpy.common;

public class FormatHelper {

    // Helper method to pad decimal zeros to two places
    public static String padDecimalZeros(String input) {
        return input.replaceAll("(\\.\\d)$", "$10");
    }

    // Helper method to pad input to two decimal places
    public static String formatTwoDecimals(String input) {
        double number = Double.parseDouble(input);
        return String.format("%.2f", number);
    }
}
