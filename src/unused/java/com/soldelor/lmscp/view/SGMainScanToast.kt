/*
 * Shows a scan-result toast and then swaps it for a recommended-product panel. showToast stores
 * the result's subData, styles the toast for success or failure, and plays a scale animation. When
 * that animation ends, showTimer(1f) posts the shared runnable on the main looper. The runnable
 * calls showRecmd, which hides the toast and fills the recommendation panel from subData, loading
 * its image with Glide. subData, handler and lastL3cd are shared across these calls, and a tap on
 * the panel passes the product URL to the registered callback.
 */
package com.soldelor.lmscp.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldelor.lmscp.etc.AppLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.soldelor.lmscp.R
import com.soldelor.lmscp.model.SGCartAddRet

class SGMainScanToast(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private lateinit var viewMain: View
    private lateinit var layoutToast: View
    private lateinit var txtToast: TextView
    private lateinit var iconToast: View
    private lateinit var layoutRecmd: View
    private lateinit var txtTitle: TextView
    private lateinit var txtName: TextView
    private lateinit var ivImage: ImageView

    /**
     * Latest result passed to showToast. It is read later by showRecmd and by the panel click, and
     * reset clears it.
     */
    private var subData: SGCartAddRet.SubData? = null
    /**
     * Non-null only between showTimer and cancelTimer.
     */
    private var handler: Handler? = null
    private var recmdCallback: ((String) -> Unit)? = null
    /**
     * l3cd of the last recommendation bound. When it matches, showRecmd reshows the panel without
     * rebinding or animating.
     */
    private var lastL3cd: String = ""

    // 타이머 등록/해제에 같은 인스턴스를 사용
    private val runnable = Runnable {
        showRecmd()
    }

    init {
        setUpViews()
    }

    private fun setUpViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        viewMain = inflater.inflate(R.layout.toast_sg_main_scan, null)

        // 추가
        addView(viewMain)

        layoutToast = viewMain.findViewById(R.id.layoutToast)
        txtToast = viewMain.findViewById(R.id.txtToast)
        iconToast = viewMain.findViewById(R.id.iconToast)
        layoutRecmd = viewMain.findViewById(R.id.layoutRecmd)
        txtTitle = viewMain.findViewById(R.id.txtTitle)
        txtName = viewMain.findViewById(R.id.txtName)
        ivImage = viewMain.findViewById(R.id.ivImage)

        layoutRecmd.setOnClickListener {
            // 클릭시 호출
            onRecmdClick()
        }

        // Starts hidden until showToast or showTimer makes it visible.
        visibility = View.INVISIBLE
    }

    private fun onRecmdClick() {
        // Passes an empty string when there is no subData or no product URL.
        recmdCallback?.invoke(subData?.re_prod_url ?: "")
    }

    private fun showRecmd() {
        try {
            cancelTimer()

            layoutToast.visibility = View.INVISIBLE
            // If reset already cleared subData, the toast is still hidden but no panel is shown.
            val subData = this.subData ?: return

            // With no recommended name, both toast and panel stay hidden while this view itself
            // remains visible.
            if (TextUtils.isEmpty(subData.re_prod_nm)) return
            // 이전 데이터 있는 경우는 무시(애니메이션 없도록)
            if (lastL3cd != subData.l3cd) {

                txtTitle.text = subData.re_msg
                txtName.text = subData.re_prod_nm

                Glide.with(context)
                        .load(subData.re_prod_img_url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // On a successful load, clears the blank placeholder background.
                                // Returning false lets Glide still place the drawable into
                                // ivImage.
                                ivImage.setBackgroundResource(0)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                // On failure, shows the blank-image background behind the empty
                                // ImageView.
                                ivImage.setBackgroundResource(R.drawable.ico_img_blank)
                                return false
                            }

                        })
                        .into(ivImage)

                layoutRecmd.visibility = View.VISIBLE

                val anim = AnimationUtils.loadAnimation(context, R.anim.show_scale)
                layoutRecmd.startAnimation(anim)
            } else {
                layoutRecmd.visibility = View.VISIBLE
            }
            // A null l3cd is stored as "". Since "" never equals null, the next result with a null
            // l3cd rebinds and animates again.
            lastL3cd = subData.l3cd ?: ""
        } catch (e: Exception) {
            // Any exception while binding is logged and swallowed, leaving the view in whatever
            // state it had reached.
            AppLog.e(e)
        }
    }

    // 화면 리셋
    fun reset() {
        layoutRecmd.visibility = View.INVISIBLE
        visibility = View.INVISIBLE

        layoutToast.visibility = View.INVISIBLE
        subData = null
    }

    // 추천 상품 타이머
    fun showTimer(second: Float) {

        cancelTimer()

        AppLog.d(">>>>>>>>> showTimer()")

        visibility = View.VISIBLE
        handler = Handler(Looper.getMainLooper())
        // Seconds are converted to milliseconds, so 1f waits 1000 ms and 0.5f waits 500 ms.
        handler?.postDelayed(runnable, (second * 1000f).toLong())
    }

    // ** 상품 추가 팝업
    fun showToast(isSuccess: Boolean, msgStr: String, subData: SGCartAddRet.SubData?) {

        this.subData = subData
        this.visibility = View.VISIBLE
        // Hides any panel from the previous scan before the new toast appears.
        layoutRecmd.visibility = View.INVISIBLE
        // Turns literal backslash-n sequences in the message into real line breaks.
        val msg = msgStr.replace("\\n", "\n")

        if (isSuccess) {
            layoutToast.setBackgroundResource(R.drawable.sg_toast_bg1)
            iconToast.setBackgroundResource(R.drawable.icon_ok)
        } else {
            layoutToast.setBackgroundResource(R.drawable.sg_toast_bg2)
            iconToast.setBackgroundResource(R.drawable.icon_error)
        }
        txtToast.text = msg
        layoutToast.visibility = View.VISIBLE

        val animation = AnimationUtils.loadAnimation(context, R.anim.show_scale)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // The one-second countdown starts only after the toast's animation finishes.
                showTimer(1f)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        layoutToast.startAnimation(animation)
    }

    fun cancelTimer() {
        // Removal works only because the same runnable instance is posted and removed.
        handler?.removeCallbacks(runnable)
        handler = null
    }

    fun setRecmdCallback(callback: ((String) -> Unit)?) {
        recmdCallback = callback
    }
}
