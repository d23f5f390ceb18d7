package com.vallabex.collpy.interfaces;

/**
 * This interface uniquely identifies all the Export Data entities
 */
public interface IDataExporter {

    /**
     * Returns the export outcome as a String.
     */
    String exportData();
}
