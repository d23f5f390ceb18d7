package com.vallabex.collpy.interfaces;

/**
 * Callback to delete row
 */

public interface IRowDeleteAction {
    /**
     * currentItem is typed Object, so implementers cast it to their row type.
     */
    void onRowDelete(Object currentItem, int rowPosition);
}
