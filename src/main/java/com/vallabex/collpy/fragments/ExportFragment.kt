package com.vallabex.collpy.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.vallabex.collpy.interfaces.IDataExporter
import com.vallabex.collpy.premium.R

/**
 * Runs the screen's IDataExporter off the main thread and shows what it answered: the exported
 * file's path, or why the export failed. The dialog's own button closes it.
 */
class ExportFragment : DialogFragment() {

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    // The context the export is made for (the calling screen's application context)
    var exportContext: Context? = null

    var dataExporter: IDataExporter? = null

    private var exportStarted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(exportContext ?: requireContext()).inflate(R.layout.fragment_export, null)
        ButterKnife.bind(this, view)
        tvTitle.text = getString(R.string.reports_exporting)
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        if (exportStarted) return
        exportStarted = true

        val closeButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        closeButton.isEnabled = false
        val exporter = dataExporter
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                exporter?.exportData()
            } catch (e: Exception) {
                e.message
            }
            mainHandler.post {
                tvTitle.text = result ?: tvTitle.context.getString(R.string.reports_export_failed)
                closeButton.isEnabled = true
            }
        }.start()
    }
}
