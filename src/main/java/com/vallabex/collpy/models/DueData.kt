/*
 * Read-only holder pairing a customer name and guid with a due amount.
 */
package com.vallabex.collpy.models

class DueData(val customerName: String, val customerGuid:String, val dueAmount:Double)
