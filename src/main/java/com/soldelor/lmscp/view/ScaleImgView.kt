/*
 * An image view that takes the full width it is given and derives its height from the image's
 * aspect ratio. It falls back to normal measuring when there is no image or its intrinsic size is
 * not positive.
 */
package com.soldelor.lmscp.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.ceil

class ScaleImgView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    // 너비에 맞추고 높이는 이미지 비율대로 계산
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        // A non-positive intrinsic size, such as the -1 a sizeless drawable reports, would give a
        // useless height, so those cases use the default measure.
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Example: width 1080 with a 600x401 image gives 1080*401/600 = 721.8, which ceil
            // rounds up to 722.
            val height = ceil(width.toFloat() * drawable.intrinsicHeight / drawable.intrinsicWidth).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
