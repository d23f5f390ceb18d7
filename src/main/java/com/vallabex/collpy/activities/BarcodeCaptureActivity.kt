/*
 * onCreate builds a barcode detector for every format and a back-camera CameraSource that feeds
 * it. The camera starts only once the preview surface exists and camera permission has been
 * granted, either from surfaceCreated or from the permission result. The processor passes
 * detections to the UI thread with runOnUiThread, and returnBarcode there sets the result and
 * finishes the screen. The camera stops when the surface goes away and is released in onDestroy.
 */
package com.vallabex.collpy.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.SparseArray
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.vallabex.andurbcloudmodule.BaseActivity
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import java.io.IOException

/**
 * Shows the camera preview and returns the first barcode read, as the Parcelable extra "Barcode"
 * with result CommonStatusCodes.SUCCESS. Extras: AutoFocus, UseFlash, SCAN_PURPOSE (the title).
 */
class BarcodeCaptureActivity : BaseActivity(), SurfaceHolder.Callback {
    private var cameraSource: CameraSource? = null
    private lateinit var preview: SurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preview = SurfaceView(this)
        setContentView(preview)
        // Without SCAN_PURPOSE the activity keeps its default title.
        title = intent.getStringExtra("SCAN_PURPOSE") ?: title

        val detector = BarcodeDetector.Builder(applicationContext).setBarcodeFormats(Barcode.ALL_FORMATS).build()
        detector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes: SparseArray<Barcode> = detections.detectedItems
                // Frames with no barcode are ignored. When a frame holds several barcodes, only
                // the one at index 0 is returned.
                if (barcodes.size() > 0) runOnUiThread { returnBarcode(barcodes.valueAt(0)) }
            }
        })
        // UseFlash is read for the callers' sake; the plain CameraSource offers no torch control.
        intent.getBooleanExtra("UseFlash", false)
        cameraSource = CameraSource.Builder(applicationContext, detector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(15.0f)
            .setAutoFocusEnabled(intent.getBooleanExtra("AutoFocus", false))
            .build()
        preview.holder.addCallback(this)

        // Request code 2. The camera then starts from onRequestPermissionsResult, because
        // surfaceCreated may already have run and been turned away by startCamera's check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
        }
    }

    fun returnBarcode(barcode: Barcode) {
        // Later frames can still post a barcode after the first one; this check stops them from
        // setting a second result.
        if (isFinishing) return
        val data = Intent()
        data.putExtra("Barcode", barcode)
        setResult(CommonStatusCodes.SUCCESS, data)
        finish()
    }

    @SuppressLint("MissingPermission")
    private fun startCamera() {
        // surfaceCreated can arrive before the permission is granted. In that case nothing starts
        // here, and the permission result starts the camera instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        try {
            cameraSource?.start(preview.holder)
        } catch (e: IOException) {
            // If the camera fails to start, the source is released and dropped, and the caller
            // receives CommonStatusCodes.ERROR.
            cameraSource?.release()
            cameraSource = null
            setResult(CommonStatusCodes.ERROR)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked. A denial, or an empty result from an interrupted
        // request, finishes the screen without setting a result.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startCamera()
        else finish()
    }

    override fun surfaceCreated(holder: SurfaceHolder) = startCamera()

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The source is stopped but kept, so a recreated surface can start it again through
        // surfaceCreated.
        cameraSource?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
    }
}
