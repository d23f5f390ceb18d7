/*
 * Callback that receives a chosen settlement option as an int.
 */
package com.vallabex.collpy.interfaces;

public interface ISettlementAction {
    void onSettlementSelected(int option);
}
