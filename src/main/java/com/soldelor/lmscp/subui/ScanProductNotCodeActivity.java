/*
 * Two-tab picker for a store, listing bags on the first tab and products without barcodes on the
 * second. onCreate reads the store code passed by goActivity, starts both network requests at once
 * and shows the first tab. Each callback fills its list only if the activity is still available.
 * showTap1 and showTap2 swap the tab colours, the title text and which layout is visible. Opening
 * slides the screen up, and closing or back slides it down.
 */
package com.soldelor.lmscp.subui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldelor.lmscp.R;
import com.soldelor.lmscp.network.ProductNetwork;
import com.soldelor.lmscp.network.model.MBagList;
import com.soldelor.lmscp.network.model.MNotCodeList;
import com.soldelor.lmscp.subui.adapter.BagListAdapter;
import com.soldelor.lmscp.subui.adapter.ProductListAdapter;
import com.soldelor.lmscp.subui.dialog.MessageDialog2;

import unnamed.BaseActivity;

public class ScanProductNotCodeActivity extends BaseActivity {
    private TextView titleView;
    private TextView tab1Button;
    private TextView tab2Button;
    private View tab1Layout;
    private View tab2Layout;
    private ListView productListView;
    private ListView bagListView;
    /**
     * Replaced by the intent extra in onCreate, which makes it null when the extra is absent.
     */
    private String storeCode = "";

    public static void goActivity(Activity activity, String storeCode) {
        Intent intent = new Intent(activity, ScanProductNotCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ScanCodeActivity_store_cd", storeCode);
        // Started for a result with a fixed request code.
        activity.startActivityForResult(intent, 202001009);
    }

    public void initResultView1() {
        // The list view is looked up before the request, so the callback has it to fill.
        bagListView = findViewById(R.id.listView1);

        ProductNetwork.netGetBagList(getApplicationContext(), storeCode, (success, result) -> {
            onBagListLoaded(success, result);
        });
    }

    public void initResultView2() {
         productListView = findViewById(R.id.listView2);

        ProductNetwork.netGetNotCodeList(getApplicationContext(), storeCode, (success, result) -> {
            onProductListLoaded(success, result);
        });
    }

    private void onBagListLoaded(boolean success, MBagList.SubData result) {
        // The response can arrive after the screen has closed, so views are touched only while the
        // activity is available.
        if (!isActivityAvailable()) {
            return;
        }
        // A failed or empty bag response leaves the list blank with no message.
        if (success && result != null) {
            BagListAdapter adapter = new BagListAdapter(result.bag_list, this);
            bagListView.setAdapter(adapter);
        }
    }

    private void onProductListLoaded(boolean success, MNotCodeList.SubData result) {
        if (!isActivityAvailable()) {
            return;
        }
        if (success && result != null) {
            ProductListAdapter adapter = new ProductListAdapter(result.prod_list, this);
            productListView.setAdapter(adapter);
        } else {
            // Unlike the bag list, a failed product response shows a dialog saying that no
            // products are registered.
            MessageDialog2.show(this, "죄송합니다. 등록된 상품이 없습니다.", null);
        }
    }

    private void onCloseClick(View v) {
        finish();
        // The slide-down animation runs after finish, so closing mirrors the slide-up on opening.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
    }

    private void onTab1Click(View v) {
        showTap1();
    }

    private void onTab2Click(View v) {
        showTap2();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_product_notcode);
        // Slides this screen up while the previous screen stays unchanged.
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);

        setTopDefaultColor();

        titleView = findViewById(R.id.txtTitle);

        tab1Button = findViewById(R.id.btnTap01);
        tab2Button = findViewById(R.id.btnTap02);
        tab1Layout = findViewById(R.id.layoutTap01);
        tab2Layout = findViewById(R.id.layoutTap02);

        findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick(v));
        findViewById(R.id.btnTap01).setOnClickListener(v -> onTab1Click(v));
        findViewById(R.id.btnTap02).setOnClickListener(v -> onTab2Click(v));

        if (getIntent() != null){
            storeCode = getIntent().getStringExtra("ScanCodeActivity_store_cd");
        }

        // Both lists load in the background together, so switching tabs needs no further request.
        initResultView1();
        initResultView2();
        // Runs last because it uses the tab and title views looked up above.
        showTap1();
    }

    public void showTap1() {
        tab1Button.setTextColor(Color.BLACK);
        tab1Button.setBackgroundColor(Color.TRANSPARENT);
        // The inactive tab gets opaque grey text on white, and the active one black text on a
        // transparent background.
        tab2Button.setTextColor(0xFFA3A3A3);
        tab2Button.setBackgroundColor(Color.WHITE);
        titleView.setText("구매하려는 봉투 선택");
        tab1Layout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the other tab's layout while keeping its space.
        tab2Layout.setVisibility(View.INVISIBLE);
    }

    public void showTap2() {
        tab1Button.setTextColor(0xFFA3A3A3);
        tab1Button.setBackgroundColor(Color.WHITE);
        tab2Button.setTextColor(Color.BLACK);
        tab2Button.setBackgroundColor(Color.TRANSPARENT);
        titleView.setText("바코드 없는 과일·채소 고르기");
        tab1Layout.setVisibility(View.INVISIBLE);
        tab2Layout.setVisibility(View.VISIBLE);
    }
}
