/*
 * Rotates an expand/collapse arrow image through an AsyncTask whose background step only publishes
 * progress, so the view work runs in onProgressUpdate on the main thread. There the arrow's
 * rotation property is first set to its final angle, and then a 200 ms RotateAnimation is played
 * on top of it, ending at zero offset.
 */
package com.vallabex.collpy.helpers

import android.os.AsyncTask
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

class AnimationHelper {

    fun rotateArrow(ivArrow: ImageView, isCollpased: Boolean) {
        RotationAsyncTask(ivArrow, isCollpased).execute()
    }

    /**
     * expanded is the state being shown; the task runs once per rotateArrow call and AsyncTask
     * instances can't be re-executed.
     */
    class RotationAsyncTask(private val ivArrow: ImageView, private val expanded: Boolean) : AsyncTask<Void, Void, Void>() {

        private val expandedRotation = 180f
        /**
         * Never reassigned, so it is always 0 and is the end angle of every animation.
         */
        private var currentRotation = 0f

        private fun animateRotation(view: ImageView, isExpanded: Boolean) {
            val rotateAnimation = if (isExpanded) {
                RotateAnimation(
                        expandedRotation,
                        currentRotation,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                )
            } else {
                RotateAnimation(
                        -1 * expandedRotation,
                        currentRotation,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                )
            }
            rotateAnimation.duration = 200
            // Keeps the animation's final transformation, a zero offset, so the view rests at the
            // rotation set by applyRotation.
            rotateAnimation.fillAfter = true
            view.startAnimation(rotateAnimation)
        }

        private fun applyRotation(view: ImageView, isExpanded: Boolean) {
            view.rotation = if (isExpanded) expandedRotation else currentRotation
        }

        /**
         * publishProgress routes control to onProgressUpdate on the main thread, where touching
         * the ImageView is allowed.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            publishProgress()
            return null
        }

        /**
         * Trace: expanded=true sets rotation 180, then animates -180 to 0 on top, so the arrow
         * turns visually from 0 to 180; expanded=false sets 0 and animates 180 to 0, so it turns
         * from 180 back to 0.
         */
        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate(*values)
            applyRotation(ivArrow, expanded)
            animateRotation(ivArrow, !expanded)
        }
    }

    companion object
}
