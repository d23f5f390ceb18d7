/*
 * One sheet of string data: its index, name, header labels and rows of cells.
 */
package com.vallabex.collpy.models;

import java.util.List;

public class ExportModel {
    public int sheetIndex;
    public String sheetName;
    public List<String> headers;
    public List<List<String>> data;
}
