/*
 * Connects the row's call and settle views to the ViewHolder's click handlers in the shape
 * ButterKnife expects of a generated binding class. The constructor looks up both views, keeps
 * references to them and installs debounced listeners that forward each click. unbind removes
 * those listeners and clears every reference.
 */
package com.vallabex.collpy.adapters

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.vallabex.collpy.premium.R

class `SettlementRecyclerViewAdapter$ViewHolder_ViewBinding`(target:SettlementRecyclerViewAdapter.ViewHolder , view: View?) : Unbinder {
    private var target: SettlementRecyclerViewAdapter.ViewHolder? = target

    private var callButtonView: View? = null

    private var settleButtonView: View? = null

    init {
        // findRequiredView throws when the id is missing, using the description in its message.
        val callButton = Utils.findRequiredView(view, R.id.ibtnCall, "method 'onCallClicked'")
        this.callButtonView = callButton
        callButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View?) {
                // doClick receives the clicked view, which the handler needs as non-null.
                target.onCallClicked(view!!)
            }

        })
        val settleButton = Utils.findRequiredView(view, R.id.ivSettle, "method 'onSettleClicked'")
        this.settleButtonView = settleButton
        settleButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View?) {
                target.onSettleClicked(view!!)
            }

        })
    }

    override fun unbind() {
        // A second unbind fails here with IllegalStateException, before any listener is touched.
        checkNotNull(this.target) { "Bindings already cleared." }
        this.target = null

        this.callButtonView!!.setOnClickListener(null)
        this.callButtonView = null
        this.settleButtonView!!.setOnClickListener(null)
        this.settleButtonView = null
    }
}
