/*
 * Screen for picking bags or produce that has no barcode for one store, shown as two tabs that are
 * filled from network lists. The caller opens it through start, which puts the store code into the
 * intent and launches it through the caller's result launcher. onCreate binds the views, reads the
 * store code, loads both lists and shows the bag tab first. The close button and back press both
 * return RESULT_CANCELED with an empty intent and play a slide-down exit animation.
 */
package com.soldelor.lmscp.subact

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import com.soldelor.lmscp.R
import com.soldelor.lmscp.network.ProductNetwork
import com.soldelor.lmscp.subui.adapter.BagListAdapter
import com.soldelor.lmscp.subui.adapter.ProductListAdapter
import unnamed.BaseActivity
import unnamed.BaseWebActivity

class SGNotCodeActivity : BaseWebActivity() {

    companion object {

        /**
         * Launches this screen for the given store code through the caller's resultLauncher, then
         * registers result as the caller's callback for the outcome.
         */
        fun start(
            activity: BaseActivity,
            str_cd: String,
            result: (ActivityResult) -> Unit
        ) {

            val intent = Intent(activity, SGNotCodeActivity::class.java).apply {

                // With CLEAR_TOP and SINGLE_TOP, an instance already at the top is reused rather
                // than a second copy being stacked.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP

                // This key must match the one read back in onCreate, or the store code arrives
                // empty.
                putExtra("ScanCodeActivity_store_cd", str_cd)

            }

            activity.resultLauncher.launch(intent)

            activity.setResultCallback(result)

        }
    }

    /**
     * Fills the second tab with produce that has no barcode. storeCode is lateinit, so this must
     * run after onCreate assigns it; otherwise it throws UninitializedPropertyAccessException.
     */
    private fun loadListTwo() {

        listView2 = findViewById(R.id.listView2)

        ProductNetwork.netGetNotCodeList(
            applicationContext,
            storeCode
        ) { result, data ->

            if (!isActivityAvailable()) return@netGetNotCodeList

            // On failure or null data no adapter is set, so the list stays empty and no message is
            // shown.
            if (result && data != null) {

                val adapter = ProductListAdapter(
                    data.prod_list,
                    this
                )

                listView2.adapter = adapter

            }
        }
    }
    /**
     * Loads the bags for the first tab, with the same failure handling as the product list.
     */
    private fun loadListOne() {

        // The list is looked up before the request, so the property is initialized by the time the
        // callback uses it.
        listView1 = findViewById(R.id.listView1)

        ProductNetwork.netGetBagList(
            applicationContext,
            storeCode
        ) { result, data ->

            if (!isActivityAvailable()) return@netGetBagList

            if (result && data != null) {

                val adapter = BagListAdapter(
                    data.bag_list,
                    this
                )

                listView1.adapter = adapter

            }
        }
    }

    /**
     * Highlights the first tab with the selected drawable and red text, greys out the other tab
     * and sets the matching title. INVISIBLE keeps the hidden layout's space, so the two layouts
     * can share one area.
     */
    private fun showTab01() {

        tab01Button.setBackgroundResource(R.drawable.sg_tap_1)
        tab02Button.setBackgroundResource(R.drawable.sg_tap_2)

        tab01Button.setTextColor(Color.parseColor("#e60012"))
        tab02Button.setTextColor(Color.parseColor("#cccccc"))

        titleView.text = "봉투 담기"

        tab01Layout.visibility = View.VISIBLE
        tab02Layout.visibility = View.INVISIBLE
    }

    /**
     * Mirror of showTab01: every highlight, colour and visibility is swapped toward the second
     * tab.
     */
    private fun showTab02() {

        tab01Button.setBackgroundResource(R.drawable.sg_tap_2)
        tab02Button.setBackgroundResource(R.drawable.sg_tap_1)

        tab01Button.setTextColor(Color.parseColor("#cccccc"))
        tab02Button.setTextColor(Color.parseColor("#e60012"))

        titleView.text = "바코드 없는 과일·채소 담기"

        tab01Layout.visibility = View.INVISIBLE
        tab02Layout.visibility = View.VISIBLE
    }

    /**
     * These views are bound in onCreate after setContentView; calling either showTab method
     * earlier would throw.
     */
    private lateinit var titleView: TextView
    private lateinit var tab01Button: TextView
    private lateinit var tab02Button: TextView

    private lateinit var tab01Layout: View
    private lateinit var tab02Layout: View

    private lateinit var listView1: ListView
    private lateinit var listView2: ListView

    /**
     * Empty when the launching intent has no store code, because of orEmpty; both requests are
     * still sent with that empty value.
     */
    private lateinit var storeCode: String
    override fun onBackPressed() {

        // The cancel result is set before super.onBackPressed finishes the activity, so the
        // caller's callback receives it.
        setResult(Activity.RESULT_CANCELED, Intent())

        super.onBackPressed()

        // API 34 and later use overrideActivityTransition; older versions fall back to the
        // deprecated overridePendingTransition with the same animations.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.no_change,
                R.anim.slide_down_info
            )

        } else {

            overridePendingTransition(
                R.anim.no_change,
                R.anim.slide_down_info
            )

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_sg_notcode)

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_up_info,
                R.anim.no_change
            )

        } else {

            overridePendingTransition(
                R.anim.slide_up_info,
                R.anim.no_change
            )

        }

        setUpLayout()

        titleView = findViewById(R.id.txtTitle)

        tab01Button = findViewById(R.id.btnTab01)
        tab02Button = findViewById(R.id.btnTab02)

        tab01Layout = findViewById(R.id.layoutTab01)
        tab02Layout = findViewById(R.id.layoutTab02)

        // The close button repeats the cancel result and slide-down exit of onBackPressed.
        findViewById<View>(R.id.btnClose).setOnClickListener {

            setResult(Activity.RESULT_CANCELED, Intent())
            // The exit animation is overridden right after finish so that it replaces the default
            // close transition.
            finish()

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

                overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    R.anim.no_change,
                    R.anim.slide_down_info
                )

            } else {

                overridePendingTransition(
                    R.anim.no_change,
                    R.anim.slide_down_info
                )

            }
        }

        findViewById<View>(R.id.btnTab01).setOnClickListener {

            showTab01()

        }

        findViewById<View>(R.id.btnTab02).setOnClickListener {

            showTab02()

        }

        // storeCode is assigned before both load calls below, which read it.
        storeCode =
            intent.getStringExtra("ScanCodeActivity_store_cd").orEmpty()


        // Both lists are requested up front, so switching tabs sends no further request.
        loadListOne()
        loadListTwo()

        showTab01()
    }
}
