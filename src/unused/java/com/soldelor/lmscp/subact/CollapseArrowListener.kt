/*
 * Switches the scan activity's up/down image to the down arrow when the collapse animation ends.
 * Animator also calls onAnimationEnd after a cancel, so a cancelled animation switches it too.
 */
package com.soldelor.lmscp.subact

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.soldelor.lmscp.R

class CollapseArrowListener(
    private val activity: SGMainScanActivity,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {

        super.onAnimationEnd(animation)

        SGMainScanActivity.getImgUpDown(activity)
            .setBackgroundResource(R.drawable.sg_icon_list_down)

    }
}
