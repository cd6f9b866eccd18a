/*
 * Switches the up/down image to the up arrow when the expand animation ends. Because
 * onAnimationEnd also follows a cancel, an interrupted expand still leaves the up icon.
 */
package com.soldelor.lmscp.subact

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.soldelor.lmscp.R

class ExpandArrowListener(
    private val activity: SGMainScanActivity,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {

        super.onAnimationEnd(animation)

        SGMainScanActivity.getImgUpDown(activity)
            .setBackgroundResource(R.drawable.sg_icon_list_up)

    }
}
