/*
 * Mutable settlement record; every property has a default, so the no-argument Settlement()
 * constructor exists.
 */
package com.vallabex.collpy.models

data class Settlement(
    var id:Long = -1,
    var settlementGuid: String = "",
    var receiverGuid:String = "",
    var collectedAmount:Double = 0.0,
    var settledAmount:Double = 0.0,
    var settlementNotes: String? = null,
    var settlementDate: String = "",
    var settlementTime: String = ""
)
