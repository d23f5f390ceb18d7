/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.vallabex.collpy.interfaces;

public interface IReceiveAction {
}
