/*
 * Runs the camera barcode scanner that adds products or paper coupons to a store's cart, and shows
 * that cart in a bottom panel the user can drag. Camera results arrive in handleDecode and typed
 * codes in handleManualInput. Both are checked by format, length and prefix, then sent through
 * ProductNetwork, whose callbacks refresh the list through applyCartData and show a result dialog.
 * The busy flag is shared by all these paths: it is set when a request starts and cleared either
 * in a callback or when the dialog that callback shows is dismissed. While busy is set, scans are
 * dropped and quantity or delete requests are ignored.
 */
package com.soldelor.lmscp.subui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AnalyticsUtil;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.etc.KeyboardHeightHelper;
import com.soldelor.lmscp.network.ProductNetwork;
import com.soldelor.lmscp.network.model.MCartAddResult;
import com.soldelor.lmscp.network.model.MCartList;
import com.soldelor.lmscp.network.model.MPaperCouponV2;
import com.soldelor.lmscp.network.model.MStore;
import com.soldelor.lmscp.network.model.MUpdateCount;
import com.soldelor.lmscp.scancode.InactivityTimer;
import com.soldelor.lmscp.scancode.CameraManager;
import com.soldelor.lmscp.subui.adapter.ProductListAdapter2;
import com.soldelor.lmscp.subui.dialog.ConfirmDialog;
import com.soldelor.lmscp.subui.dialog.CouponInfoDialog;
import com.soldelor.lmscp.subui.dialog.MessageDialog2;
import com.soldelor.lmscp.subui.dialog.ProductMessageDialog;
import com.soldelor.lmscp.subui.dialog.ProductNameDialog;
import com.soldelor.lmscp.subui.dialog.ProductWarnDialog;

import java.util.ArrayList;
import java.util.Vector;

public class ScanProductActivity extends ScanCodeActivity {
    private static final String LOG_TAG = "ScanCodeActivity_Product";

    /**
     * Intent extra key for the scan mode. Any value other than SCAN_MODE_COUPON, compared ignoring
     * case, makes onCreate enter product mode.
     */
    public final static String SCAN_MODE = "ScanCodeActivity_scanmode";
    public final static String SCAN_MODE_PRODUCT = "PRODUCT";
    public final static String SCAN_MODE_COUPON = "COUPON";

    /**
     * Extra keys. PRODUCT_CD and PRODUCT_SEQ go out on the deprecated coupon launch, and
     * PRODUCT_CD also comes back in onActivityResult.
     */
    public final static String STORE_CD = "ScanCodeActivity_store_cd";
    public final static String PRODUCT_CD = "ScanCodeActivity_product_cd";
    public final static String PRODUCT_SEQ = "ScanCodeActivity_product_seq";
    /**
     * PRODUCT_TYPE and PRODUCT_CD are read from the result intent in onActivityResult. The type
     * value decides whether the code is added as a bag or as a product without a barcode.
     */
    public final static String PRODUCT_TYPE = "PRODUCT_TYPE";
    public final static String PRODUCT_TYPE_BAG = "PRODUCT_TYPE_BAG";
    public final static String PRODUCT_TYPE_NOT_CODE = "PRODUCT_TYPE_NOT_CODE";

    /**
     * Current mode. It is replaced from the launching intent in onCreate and switched by the mode
     * buttons, and it decides how scanned and typed codes are validated and which messages are
     * shown.
     */
    private String scanMode = SCAN_MODE_PRODUCT;
    /**
     * Store code sent with every ProductNetwork request and appended to the wish list, cart and
     * store page URLs. It is set from the STORE_CD extra in onCreate.
     */
    private String storeCode = "";

    private ListView resultListView;
    private View arrowImage;
    private View upDownLayout;
    private View upDownView;
    private EditText inputEdit;
    private View inputLayout;
    private View inputSubLayout;
    private KeyboardHeightHelper inputHeightHelper;
    private ProductListAdapter2 productAdapter;

    /**
     * Set when ProductNetwork reports that a request started, and while the cart-load failure
     * dialog is open. A request that fails to start leaves it unchanged.
     */
    private boolean busy = false;
    /**
     * Backing list shared with the cart adapter. applyCartData swaps in the server's list, which
     * can be null, so the item callbacks check for null before indexing.
     */
    private ArrayList<MCartList.ListData> products = new ArrayList<MCartList.ListData>();

    /**
     * Panel heights in dp. One item needs baseHeight, and each further item adds itemHeight,
     * capped at two items, so one item gives 155 dp and two or more give 155 + 70 = 225 dp.
     */
    final int baseHeight = 155;
    final int itemHeight = 70;


    /**
     * Pixel limits for dragging the panel. initResultView replaces these starting values with
     * baseHeight in pixels and the full screen height in pixels.
     */
    int minHeight = 320;
    int maxHeight = 1000;

    /**
     * Arrow drawable currently shown on the handle. onSingleTapUp reads it to choose between
     * expanding and collapsing, so it must be changed together with the image.
     */
    int arrowIcon = R.drawable.psc_icon_arrow_up;

    /**
     * Opens this screen for a store in the given mode. With CLEAR_TOP and SINGLE_TOP, an existing
     * instance in the task is brought forward and the activities above it are closed, instead of a
     * new copy being stacked.
     */
    public static void goActivity(Activity context, String storeCode, String scanMode)
    {
        Intent intent = new Intent(context, ScanProductActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(STORE_CD, storeCode);
        intent.putExtra(SCAN_MODE, scanMode);
        context.startActivity(intent);
    }

    /**
     * Same launch as goActivity, with the mode fixed to coupon scanning.
     */
    public static void goCouponActivity(Activity context, String storeCode)
    {
        Intent intent = new Intent(context, ScanProductActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(STORE_CD, storeCode);
        intent.putExtra(SCAN_MODE, SCAN_MODE_COUPON);
        context.startActivity(intent);
    }

    /**
     * Launches coupon mode expecting a result under request code 202001010, and adds the product
     * code and sequence as extras.
     */
    @Deprecated
    public static void goCouponActivity(Activity context, String storeCode, String product_cd, String product_seq)
    {
        Intent intent = new Intent(context, ScanProductActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(STORE_CD, storeCode);
        intent.putExtra(PRODUCT_CD, product_cd);
        intent.putExtra(PRODUCT_SEQ, product_seq);
        intent.putExtra(SCAN_MODE, SCAN_MODE_COUPON);
        context.startActivityForResult(intent, 202001010);
    }

    public static void goProductActivity(Activity context, String storeCode)
    {
        Intent intent = new Intent(context, ScanProductActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(STORE_CD, storeCode);
        intent.putExtra(SCAN_MODE, SCAN_MODE_PRODUCT);
        context.startActivity(intent);
    }

    /**
     * Switches the screen to coupon mode. It sets scanMode, marks the coupon button selected, and
     * swaps the input button label and its blue background, the scan frame background and the hint
     * text. A RuntimeException from these view lookups is logged, not thrown, so a failed lookup
     * does not abort the activity.
     */
    private void modeCouponScan()
    {
        try
        {
            scanMode = SCAN_MODE_COUPON;
            AppLog.d(Entry.TAG, "modeScanCoupon scanMode : " + scanMode);

            findViewById(R.id.btnScanProduct).setSelected(false);
            findViewById(R.id.btnCoupon).setSelected(true);

            TextView txtInputShow = findViewById(R.id.txtInputShow);
            txtInputShow.setText(R.string.scan_coupon_input_button);
            txtInputShow.setBackgroundResource(R.drawable.psc_barcode_back_blue);

            findViewById(R.id.rl_frame_border).setBackgroundResource(R.drawable.psc_scan_box_bg2);

            TextView viewBarcodeTxt = findViewById(R.id.viewBarcodeTxt);
            String text = "쿠폰바코드를 격자 안에 맞추시면\n자동으로 장바구니에 저장됩니다.";
            viewBarcodeTxt.setText(text);
        }
        catch (RuntimeException e)
        {
            AppLog.e(e);
        }
    }

    /**
     * Mirror of modeCouponScan for product mode: it restores the product label, the default
     * backgrounds and the product hint text.
     */
    private void modeProductScan()
    {
        try
        {
            scanMode = SCAN_MODE_PRODUCT;
            AppLog.d(Entry.TAG, "modeScanProduct scanMode : " + scanMode);

            findViewById(R.id.btnScanProduct).setSelected(true);
            findViewById(R.id.btnCoupon).setSelected(false);

            TextView txtInputShow = findViewById(R.id.txtInputShow);
            txtInputShow.setText(R.string.scan_product_input_button);
            txtInputShow.setBackgroundResource(R.drawable.psc_barcode_back);

            findViewById(R.id.rl_frame_border).setBackgroundResource(R.drawable.psc_scan_box_bg);

            TextView viewBarcodeTxt = findViewById(R.id.viewBarcodeTxt);
            String text = "상품바코드를 격자 안에 맞추시면\n자동으로 장바구니에 저장됩니다.";
            viewBarcodeTxt.setText(text);
        }
        catch (RuntimeException e)
        {
            AppLog.e(e);
        }
    }

    /**
     * Wires the mode buttons, help, the no-barcode product button and the three web page buttons.
     * The close button is wired in onCreate and the input panel buttons in initInputView.
     */
    private void bindButtons() {
        findViewById(R.id.btnScanProduct).setOnClickListener(this::onProductModeClick);
        findViewById(R.id.btnCoupon).setOnClickListener(this::onCouponModeClick);
        findViewById(R.id.btnHelp).setOnClickListener(this::onHelpClick);
        findViewById(R.id.btnNotScanProduct).setOnClickListener(this::onNotCodeClick);

        findViewById(R.id.btnGoWishList).setOnClickListener(this::onWishListClick);
        findViewById(R.id.btnBottomCart).setOnClickListener(this::onBottomCartClick);
        findViewById(R.id.btnScanStroe).setOnClickListener(this::onStoreClick);
    }

    private void onProductModeClick(View view) {
        modeProductScan();
    }

    private void onCouponModeClick(View view) {
        modeCouponScan();
    }

    /**
     * Logs an analytics event and opens the help page in a popup. Unlike the wish list, cart and
     * store buttons, it keeps this screen open.
     */
    private void onHelpClick(View view) {
        AnalyticsUtil.sendGA(getApplicationContext(), "스마트결제 스캔", "도움화면");

        SubWebPopupActivity.goActivity(ScanProductActivity.this, Entry.BASE_URL + Entry.SCAN_HELP_URL);
    }

    /**
     * Clears any typed code and hides the keyboard before opening the no-barcode product screen
     * for the current store.
     */
    private void onNotCodeClick(View view) {
        AnalyticsUtil.sendGA(getApplicationContext(), "스마트결제 스캔", "과일채소");

        clearInput();
        ScanProductNotCodeActivity.goActivity(ScanProductActivity.this, storeCode);
    }

    /**
     * Each web button opens base URL plus page path plus store code, then finishes this scanner,
     * so Back from the web page does not return here.
     */
    private void onWishListClick(View view) {
        AnalyticsUtil.sendGA(getApplicationContext(), "스마트결제 스캔", "장보기메모");

        ScanProductWebActivity.goActivity(ScanProductActivity.this, storeCode, Entry.BASE_URL + Entry.SCAN_WISHLIST_URL + storeCode, true);
        finish();
    }

    private void onBottomCartClick(View view) {
        AnalyticsUtil.sendGA(getApplicationContext(), "스마트결제 스캔", "장바구니 확인하기");

        ScanProductWebActivity.goActivity(ScanProductActivity.this, storeCode, Entry.BASE_URL + Entry.SCAN_PAYMENT_URL + storeCode, true);
        finish();
    }

    private void onStoreClick(View view) {
        AnalyticsUtil.sendGA(getApplicationContext(), "스마트결제 스캔", "점포선택");

        ScanProductWebActivity.goActivity(ScanProductActivity.this, storeCode, Entry.BASE_URL + Entry.SCAN_STORE_URL + storeCode, true);
        finish();
    }

    /**
     * Sizes the scan frame to 280 by 240 dp and centres it by setting its top and left margins to
     * half of the screen space left over. For example, if 280 dp converts to 840 px on a 1080 px
     * wide screen, the left margin is (1080 - 840) / 2 = 120 px. The cast requires the frame's
     * parent to be a RelativeLayout.
     */
    private void centerScanFrame()
    {
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int scan_w = (int) DisplayUtil.convertDpToPixel(280, getApplicationContext());
        int scan_h = (int) DisplayUtil.convertDpToPixel(240, getApplicationContext());
        int scan_lm = (size.x-scan_w) / 2;
        int scan_tm = (size.y-scan_h)/ 2;

        RelativeLayout frame = findViewById(R.id.rl_frame_border);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        params.topMargin = scan_tm;
        params.leftMargin = scan_lm;
        params.width = scan_w;
        params.height = scan_h;
        frame.setLayoutParams(params);
        frame.invalidate();
    }

    /**
     * Closes the screen. If the input panel is open, it first clears the typed code and hides the
     * keyboard.
     */
    private void onCloseClick(View view) {
        if (inputLayout.getVisibility()== View.VISIBLE)
        {
            clearInput();
        }

        finish();
    }

    /**
     * Looks up the manual input views, starts with the panel hidden, and wires show, confirm and
     * cancel. It also registers onHeightChanged with a KeyboardHeightHelper so the input box
     * follows the keyboard; the helper is kept in a field so onDestroy can dismiss it.
     */
    public void initInputView()
    {
        inputEdit = findViewById(R.id.etInput);
        inputLayout = findViewById(R.id.lyaoutInput);
        inputSubLayout = findViewById(R.id.lyaoutInputSub);
        // Setting a null listener still makes the sub layout clickable, so taps on it are consumed
        // there rather than passed to the views underneath.
        findViewById(R.id.lyaoutInputSub).setOnClickListener(null);
        inputLayout.setVisibility(View.INVISIBLE);

        findViewById(R.id.txtInputShow).setOnClickListener(this::onInputShowClick);
        findViewById(R.id.txtConfirm).setOnClickListener(this::onInputConfirmClick);
        findViewById(R.id.txtCancel).setOnClickListener(this::onInputCancelClick);

        (inputHeightHelper = new KeyboardHeightHelper(this)).init().setHeightListener(this::onHeightChanged);
    }

    /**
     * Logs the event for the current mode, then opens the input panel with an empty field and
     * raises the keyboard.
     */
    private void onInputShowClick(View view) {
        if (scanMode.equalsIgnoreCase(SCAN_MODE_COUPON))
        {
            AnalyticsUtil.sendGA(getApplicationContext(), "쿠폰 스캔", "쿠폰바코드 입력하기");
        }
        else
        {
            AnalyticsUtil.sendGA(getApplicationContext(), "스마트결제 스캔", "상품바코드 입력하기");
        }

        inputLayout.setVisibility(View.VISIBLE);
        inputEdit.setText("");

        showKeyboard();
    }

    /**
     * Dismiss handler for a server error message after an add. It clears busy and, if the input
     * panel is still open, raises the keyboard again so the code can be corrected.
     */
    private void onInputErrorDismiss(View view) {
        busy = false;
        if (inputLayout.getVisibility() == View.VISIBLE) {
            showKeyboard();
        }
    }

    /**
     * Same reset for the prod_fg 3 warning dialog shown after an add.
     */
    private void onCartWarnDismiss(View view) {
        busy = false;
        if (inputLayout.getVisibility() == View.VISIBLE) {
            showKeyboard();
        }
    }

    /**
     * Used when a typed code fails the local checks. No request was sent, so busy is left as it is
     * and only the keyboard is raised again.
     */
    private void onInputFailDismiss(View view) {
        showKeyboard();
    }

    /**
     * Validates and submits the typed code. If handleManualInput rejects it, this beeps, hides the
     * keyboard and shows the not-found message for the current mode.
     */
    private void onInputConfirmClick(View view) {
        if (!handleManualInput(inputEdit.getText().toString())) {
            String errorMessage;
            if (scanMode.equalsIgnoreCase(SCAN_MODE_COUPON)) {
                errorMessage = "죄송합니다.\n쿠폰정보를 찾을 수 없습니다.\n다시 확인해 주세요.";
            } else {
                errorMessage = "죄송합니다.\n상품정보를 찾을 수 없습니다.\n다시 확인해 주세요.";
            }

            playBeepVibrate();
            hideKeyboard();
            MessageDialog2.show(ScanProductActivity.this, errorMessage, this::onInputFailDismiss);
        }
    }

    /**
     * Cancels manual entry: clears the text and the keyboard, then hides the panel.
     */
    private void onInputCancelClick(View view) {
        clearInput();
        inputLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the cart adapter over products and connects its item callbacks to count update and
     * delete requests. It also binds the drag handle and sets the panel limits from the display:
     * maxHeight is the full screen height and minHeight is baseHeight, both in pixels. The panel
     * starts hidden until applyCartData finds items.
     */
    public void initResultView()
    {
        resultListView = findViewById(R.id.listView);
        productAdapter = new ProductListAdapter2(products, getApplicationContext());
        productAdapter.setProductItemListener(new ProductListAdapter2.ProductItemListener() {
            @Override
            public void onIncreaseItem(int position) {
                // Reads the current quantity, trimming spaces before parsing, and asks the server
                // for one more. The local list is changed only after onCountUpdated confirms.
                if ((products != null) && !products.isEmpty()) {
                    MCartList.ListData product = products.get(position);
                    int count = DisplayUtil.parseInt(product.prod_qty.trim());
                    requestCountUpdate(position, product.prod_cd, product.prod_seq, count + 1);
                }
            }

            @Override
            public void onDecreaseItem(int position) {
                if ((products != null) && !products.isEmpty()) {
                    MCartList.ListData product = products.get(position);
                    int count = DisplayUtil.parseInt(product.prod_qty.trim());
                    // A quantity of 1 is not decreased here. Removing the item goes through
                    // onDeleteItem and its confirmation dialog instead.
                    if (count > 1) {
                        requestCountUpdate(position, product.prod_cd, product.prod_seq, count - 1);
                    }
                }
            }

            @Override
            public void onDeleteItem(int position) {
                if ((products != null) && !products.isEmpty()) {
                    // The item is captured at tap time, so the confirmation removes this product
                    // even if products is replaced before the button is pressed.
                    final MCartList.ListData deleteProduct = products.get(position);

                    ConfirmDialog dialog = new ConfirmDialog(ScanProductActivity.this);
                    dialog.setMessage("삭제하시겠습니까?\n해당 상품은 원래 자리에\n놓아주세요.");
                    dialog.setPositiveButton(getResources().getString(R.string.pop_delete), (d, which) -> {
                        removeItem(deleteProduct, d, which);
                    });
                    dialog.setNegativeButton(getResources().getString(R.string.pop_cancel1), null);
                    dialog.create().show();
                }
            }

            // The dialog arguments are not used. Only the captured product's code and sequence are
            // sent.
            private void removeItem(MCartList.ListData deleteProduct, DialogInterface dialog, int which) {
                removeCartItem(deleteProduct.prod_cd, deleteProduct.prod_seq);
            }
        });
        resultListView.setAdapter(productAdapter);

        arrowImage = findViewById(R.id.imgUpDown);
        upDownLayout = findViewById(R.id.layoutUpDown);
        upDownView = findViewById(R.id.viewUpDown);

        // Touches on the handle go to upDownTouchListener, which feeds a GestureDetector that
        // handles drag, fling and tap resizing.
        findViewById(R.id.btnUpDown).setOnTouchListener(upDownTouchListener);

        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        maxHeight = size.y;
        minHeight = (int) DisplayUtil.convertDpToPixel(baseHeight, getApplicationContext());
        upDownLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies a cart snapshot from the server. It sets the store name, replaces products and
     * passes the same list to the adapter, then scrolls to the top. An empty or null list hides
     * the handle and drops the panel to minHeight. Otherwise the handle is shown, and the panel
     * grows only when there are two or more items and it is shorter than 225 dp; it is never
     * shrunk here.
     */
    private void applyCartData(MCartList.SubData cartInfo)
    {
        // A null snapshot leaves the list, store name and panel untouched.
        if (cartInfo == null)
        {
            return;
        }

        ((TextView) findViewById(R.id.txtStoreName)).setText(cartInfo.str_nm);

        products = cartInfo.prod_list;

        productAdapter.setDataSet(products);
        productAdapter.notifyDataSetChanged();
        resultListView.smoothScrollToPosition(0);

        if ((products == null) || (products.size() == 0)) {
            upDownLayout.setVisibility(View.INVISIBLE);
            setPanelHeight(minHeight);
        } else {
            int currentHeight = getPanelHeight();
            int size = products.size();
            if (size > 2) {
                size = 2;
            }

            // Example: with five items, size is capped at 2, giving 155 + 70 = 225 dp. A panel at
            // 155 dp is raised to 225 dp, while one already dragged to full screen is left alone.
            int preferredHeight = (int) DisplayUtil.convertDpToPixel(baseHeight+((size-1)*itemHeight), getApplicationContext());
            boolean isResize = ((size>1) && (currentHeight<preferredHeight));
            if (isResize) {
                AppLog.d("BC2020", "addServerCart size : " + preferredHeight);
                setPanelHeight(preferredHeight);
            }

            upDownLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the field, drops focus and hides the keyboard. It does not change the panel's
     * visibility, so callers hide the panel separately when needed.
     */
    private void clearInput()
    {
        inputEdit.setText("");
        inputEdit.clearFocus();
        hideKeyboard();
    }

    /**
     * Checks a typed code locally and, if it passes, starts the matching request. It returns true
     * whenever the code passes the checks, and the caller shows a not-found message otherwise.
     * Empty input returns false at once.
     */
    private boolean handleManualInput(String inputCode)
    {
        boolean ok = false;
        String prod_fg = "2";
        String fg = "1";
        if (TextUtils.isEmpty(inputCode))
        {
            return ok;
        }

        // In coupon mode, only a code of exactly 13 characters is accepted and sent to the paper
        // coupon lookup.
        if (scanMode.equalsIgnoreCase(SCAN_MODE_COUPON))
        {
            if (inputCode.length()==13)
            {
                ok = true;
                requestPaperCoupon(inputCode);
            }
        }
        else
        {
            // Product codes get a barcode_fg from length and prefix. Codes of 8, 12 or 13
            // characters not starting with 2 get 1, for example 8801234567890. Codes of 13 or 20
            // characters starting with 2 get 2. Codes of 27, 28, 35, 38, 45 or 46 characters
            // starting with 010 get 3. Anything else, such as a 10-character code, is rejected.
            if (((inputCode.length()==13) || (inputCode.length()==8) || (inputCode.length()==12)) && !inputCode.startsWith("2"))
            {
                ok = true;
                fg = "1";
                prod_fg = "2";
            }
            else if (((inputCode.length()==13) || (inputCode.length()==20)) && inputCode.startsWith("2"))
            {
                ok = true;
                fg = "2";
                prod_fg = "2";
            }
            else if ((inputCode.length()==27 ||
                     inputCode.length()==28 ||
                     inputCode.length()==35 ||
                     inputCode.length()==38 ||
                     inputCode.length()==45 ||
                     inputCode.length()==46)
                     &&
                     inputCode.startsWith("010"))
            {
                ok = true;
                fg = "3";
                prod_fg = "2";
            }

            // Typed codes are sent with prod_fg 2, while handleBarcode sends 1 for camera scans.
            if (ok)
            {
                addServerCart(prod_fg, fg, inputCode);
            }
        }
        return ok;
    }

    /**
     * Fetches only the store details. onCartLoaded uses this when the cart call succeeds without
     * cart data, so the store name is still shown.
     */
    private void loadStoreInfo()
    {
        ProductNetwork.netGetStoreInfo(getApplicationContext(), storeCode, this::showStoreInfo);
    }

    private void showStoreInfo(MStore.Info info)
    {
        if (info != null)
        {
            TextView txtStoreName = findViewById(R.id.txtStoreName);

            AppLog.d("NET2020", "setStoreInfo str_nm = " + info.str_nm);

            txtStoreName.setText(info.str_nm);
        }
    }

    /**
     * Returns the height requested in the panel's layout params, not its measured size. Before any
     * setPanelHeight call, this is whatever the layout resource set.
     */
    private int getPanelHeight()
    {
        ViewGroup.LayoutParams params = upDownView.getLayoutParams();
        return params.height;
    }

    /**
     * Sets full width and the given pixel height on the panel view, then redraws it. Every resize
     * in this class goes through here.
     */
    private void setPanelHeight(int height)
    {
        ViewGroup.LayoutParams params = upDownView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        upDownView.setLayoutParams(params);
        upDownView.invalidate();
    }

    /**
     * Handles the drag handle. Each event is passed to the gesture detector, and on lift the arrow
     * is updated to match where the panel ended up.
     */
    private final View.OnTouchListener upDownTouchListener = new View.OnTouchListener() {

        GestureDetector detector = null;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent me) {
            // The detector is created on the first touch and then reused, so it keeps its state
            // across the events of one gesture.
            if (detector == null)
            {
                detector  = new GestureDetector(getApplicationContext(), gestureListener);
            }

            detector.onTouchEvent(me);
            // On lift, the arrow is chosen from the panel height. A height above half of the
            // preview height plus 50 dp shows the down arrow. For example, a 1600 px preview with
            // 50 dp as 150 px gives a threshold of 875 px, so a 900 px panel shows the down arrow.
            if (me.getAction() == MotionEvent.ACTION_UP)
            {
                AppLog.d("BOK20210621", "ACTION_UP");
                int barcodeHeight = previewView.getHeight() + (int) DisplayUtil.convertDpToPixel(50, getApplicationContext());
                int currentHeight = getPanelHeight();

                boolean isDown = currentHeight > (barcodeHeight / 2);
                arrowIcon = isDown ? R.drawable.psc_icon_arrow_down : R.drawable.psc_icon_arrow_up;
                arrowImage.setBackgroundResource(arrowIcon);
            }

            // Returning true consumes every event, which keeps the moves and the lift of the
            // gesture coming to this listener and its detector.
            return true;
        }
    };

    /**
     * Turns handle gestures into panel sizes. Scroll follows the finger, while fling and single
     * tap jump between the full screen height and the one- or two-item height, keeping arrowIcon
     * in step.
     */
    private final GestureDetector.OnGestureListener gestureListener
            = new GestureDetector.OnGestureListener()
    {

        // Returning false here does not end the gesture, because the touch listener itself
        // consumes the down event.
        @Override
        public boolean onDown(MotionEvent e) {

            AppLog.d("BOK20210621", "onDown y = " + e.getRawY());
            return false;
        }

        // A fling faster than 1000 overall moves the panel. Upward (negative velocityY) expands it
        // to maxHeight with the down arrow; downward collapses it to the one- or two-item height
        // with the up arrow. For example, velocityX 600 and velocityY -900 give a speed of about
        // 1082, which expands the panel.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            double magnitude = Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
            AppLog.d("onFling magnitude = " + magnitude);
            if(magnitude > 1000)
            {
                if(velocityY < 0)
                {
                    setPanelHeight(maxHeight);
                    arrowIcon = R.drawable.psc_icon_arrow_down;
                }
                else
                {
                    // A sideways fling with velocityY of 0, or a null list, leaves the panel and
                    // the arrow unchanged.
                    if(!(velocityY > 0) || products == null)
                    {
                        return false;
                    }
                    int size = products.size();
                    if (size > 2) {
                        size = 2;
                    }

                    int preferredHeight = (int) DisplayUtil.convertDpToPixel(baseHeight+((size-1)*itemHeight), getApplicationContext());
                    setPanelHeight(preferredHeight);
                    arrowIcon = R.drawable.psc_icon_arrow_up;
                }
                arrowImage.setBackgroundResource(arrowIcon);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // Dragging sets the panel height to the layout height minus the finger's raw screen Y,
        // plus 50 dp. For example, a 2000 px layout, a finger at y 1200 and 50 dp as 150 px give
        // 950 px. Values outside minHeight to maxHeight are ignored rather than clamped, so the
        // panel stays at its last valid size.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            int parentEnd = upDownLayout.getHeight();

            int calculatedHeight = parentEnd - (int) e2.getRawY() + (int) DisplayUtil.convertDpToPixel(50, getApplicationContext());

            if ((calculatedHeight >= minHeight) && (calculatedHeight <= maxHeight)) {
                setPanelHeight(calculatedHeight);
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

            AppLog.d("BOK20210621", "onShowPress y = " + e.getRawY());
        }

        // A tap toggles the panel by the arrow shown. The up arrow expands to maxHeight; the down
        // arrow collapses to the one- or two-item height. With a null list, a collapse tap does
        // nothing.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            AppLog.d("BOK20210621", "onSingleTapUp y = " + e.getRawY());

            if(arrowIcon == R.drawable.psc_icon_arrow_up) {
                setPanelHeight(maxHeight);
                arrowIcon = R.drawable.psc_icon_arrow_down;
            } else {
                if (products == null) {
                    return false;
                }

                int size = products.size();
                if (size > 2) {
                    size = 2;
                }

                int preferredHeight = (int) DisplayUtil.convertDpToPixel(baseHeight+((size-1)*itemHeight), getApplicationContext());
                setPanelHeight(preferredHeight);
                arrowIcon = R.drawable.psc_icon_arrow_up;
            }
            arrowImage.setBackgroundResource(arrowIcon);


            return false;
        }

    };

    /**
     * Hides the soft keyboard using the input field's window token. A RuntimeException from the
     * input service is logged and ignored, so callers such as onDestroy do not fail on it.
     */
    private void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        }
        catch(RuntimeException ex)
        {
            AppLog.d("error", "Exception : " + ex.getMessage());
        }
    }

    /**
     * Focuses the field, then calls toggleSoftInput with SHOW_FORCED. Because this flips the
     * keyboard state, the result depends on the keyboard being hidden when it is called.
     */
    private void showKeyboard()
    {
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Receives the keyboard height from KeyboardHeightHelper and uses it as the input box's bottom
     * margin, so the box sits just above the keyboard. A height of 0 returns it to the bottom.
     */
    private void onHeightChanged(int height)
    {
        AppLog.d(LOG_TAG, "onHeightChanged : " + height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputSubLayout.getLayoutParams();
        params.bottomMargin = height;
        inputSubLayout.setLayoutParams(params);
        inputSubLayout.invalidate();
    }

    /**
     * Keeps the screen on, sets a black top bar, initialises the camera manager and the preview
     * views used by the scanning base class, and resets decoder and hasSurface. Views are wired
     * before the mode is applied because modeCouponScan and modeProductScan change them. The cart
     * load starts last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_product);
        setTopColor(Color.parseColor("#000000"),false);

        CameraManager.init(this);

        previewView = findViewById(R.id.preview_view);
        viewfinderView = findViewById(R.id.viewfinder_view);

        decoder = null;

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);

        centerScanFrame();

        bindButtons();
        initResultView();
        initInputView();

        // Store code and mode come from the launching intent. Any mode other than coupon falls
        // through to product mode.
        storeCode = getIntent().getStringExtra(STORE_CD);

        scanMode = getIntent().getStringExtra(SCAN_MODE);
        AppLog.d(Entry.TAG, "scanMode : " + scanMode);

        if( scanMode.equalsIgnoreCase(SCAN_MODE_COUPON))
        {
            modeCouponScan();
        }
        else
        {
            modeProductScan();
        }

        // The first cart load fills the panel and the store name, and its callback also decides
        // whether busy stays set.
        ProductNetwork.netGetCartList(getApplicationContext(), storeCode, this::onCartLoaded);
    }

    /**
     * Returns early if the activity is no longer usable. Success with data applies the cart and
     * clears busy; success without data only loads the store name; failure sets busy, so scans are
     * skipped until the error dialog is dismissed.
     */
    private void onCartLoaded(Boolean result, MCartList.SubData info)
    {
        if (!isActivityAvailable())
        {
            return;
        }

        if ((result == true) && (info != null))
        {
            applyCartData(info);
            busy = false;
        }
        else if (result==true)
        {
            loadStoreInfo();
        }
        else
        {
            String errorMessage = "죄송합니다.\n장바구니 불러 오기를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
            busy = true;
            MessageDialog2.show(ScanProductActivity.this, errorMessage, this::onCartLoadFailDismiss);
        }
    }

    private void onCartLoadFailDismiss(View view) {
        busy = false;
    }

    /**
     * Handles a RESULT_OK result under request code 202001009. Both PRODUCT_TYPE and PRODUCT_CD
     * must be non-empty; then a bag type is added through addServerCartBag and a no-barcode type
     * through addServerCartNotBarcode, and other types are ignored. All other results go to the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK && requestCode == 202001009){
            String prod_gubun = data.getStringExtra(PRODUCT_TYPE);
            String prod_cd = data.getStringExtra(PRODUCT_CD);

            if((!TextUtils.isEmpty(prod_cd)) && (!TextUtils.isEmpty(prod_gubun))) {
                if( prod_gubun.equalsIgnoreCase(PRODUCT_TYPE_BAG))
                    addServerCartBag(prod_cd);
                else if( prod_gubun.equalsIgnoreCase(PRODUCT_TYPE_NOT_CODE))
                    addServerCartNotBarcode(prod_cd);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides the keyboard and releases the keyboard height helper before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        clearInput();
        if (inputHeightHelper != null)
        {
            inputHeightHelper.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the decode format list and clears characterSet on every resume. This happens before
     * super.onResume(), so both are set when the base class resumes.
     */
    @Override
    protected void onResume() {
        decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.MAXICODE);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        characterSet = null;

        super.onResume();
    }

    /**
     * Sends a code to the server to add it and get the updated cart back in onAddResult. prod_fg
     * is 1 for camera scans and 2 for typed codes, and barcode_fg comes from the format or length
     * checks. The keyboard is hidden first if the input panel is open, and busy is set only when
     * the request actually starts.
     */
    private void addServerCart(String prod_fg, String barcode_fg, String prod_cd)
    {
        AppLog.d("BC2020", "addServerCart input_fg : " + prod_fg + " , barcdoe_fg : " + barcode_fg + " , barcode : " + prod_cd);
        if (inputLayout.getVisibility()== View.VISIBLE)
        {
            hideKeyboard();
        }

        boolean ok = ProductNetwork.netAddCardAndCartList(getApplicationContext(), storeCode, prod_fg, barcode_fg, prod_cd, this::onAddResult);
        if (ok)
        {
            busy = true;
        }
    }

    /**
     * Adds a product chosen on the no-barcode screen by its product code. The reply goes to
     * showNotCodeAddResult.
     */
    private void addServerCartNotBarcode(String product_cd)
    {
        AppLog.d("addServerCartNotBarcode  prod_cd =  "  + product_cd);
        boolean ok = ProductNetwork.netNotCodeAddCart(getApplicationContext(), storeCode, product_cd, this::showNotCodeAddResult);
        if (ok)
        {
            busy = true;
        }
    }

    /**
     * Beeps, then either refreshes the cart and closes the input panel with a success dialog, or
     * shows a failure dialog. Either dismiss handler clears busy.
     */
    private void showNotCodeAddResult(MCartList.SubData subData)
    {
        if (!isActivityAvailable())
        {
            return;
        }

        String errorMessage;

        playBeepVibrate();

        View.OnClickListener listener;

        if ( subData != null )
        {
            applyCartData(subData);
            clearInput();
            inputLayout.setVisibility(View.INVISIBLE);

            errorMessage = "해당 상품을 장바구니에 담았습니다.";
            listener = this::onNotCodeSuccessDismiss;
        }
        else
        {
            errorMessage = "죄송합니다.\n장바구니에 상품 담기를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
            listener = this::onNotCodeFailDismiss;
        }

        MessageDialog2.show(ScanProductActivity.this, errorMessage, listener);
    }

    private void onNotCodeSuccessDismiss(View view) {
        busy = false;
    }

    private void onNotCodeFailDismiss(View view) {
        busy = false;
    }

    /**
     * Bag counterpart of addServerCartNotBarcode. showBagAddResult handles its reply the same way.
     */
    private void addServerCartBag(String prod_cd)
    {
        AppLog.d("addServerCartBag  prod_cd =  "  + prod_cd);

        boolean ok = ProductNetwork.netBagAddCart(getApplicationContext(), storeCode, prod_cd, this::showBagAddResult);
        if (ok)
        {
            busy = true;
        }
    }

    private void showBagAddResult( MCartList.SubData subData)
    {
        if (!isActivityAvailable())
        {
            return;
        }

        String errorMessage;

        playBeepVibrate();

        View.OnClickListener listener;

        if ( subData != null )
        {
            applyCartData(subData);
            clearInput();
            inputLayout.setVisibility(View.INVISIBLE);

            errorMessage = "해당 상품을 장바구니에 담았습니다.";
            listener = this::onBagSuccessDismiss;
        }
        else
        {
            errorMessage = "죄송합니다.\n장바구니에 상품 담기를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
            listener = this::onBagFailDismiss;
        }

        MessageDialog2.show(ScanProductActivity.this, errorMessage, listener);
    }

    private void onBagSuccessDismiss(View view) {
        busy = false;
    }

    private void onBagFailDismiss(View view) {
        busy = false;
    }

    /**
     * Decides whether a camera result can be used and, if so, starts the request. The return value
     * tells handleDecode whether to restart scanning or show an error.
     */
    private boolean handleBarcode(BarcodeFormat format, String codeText)
    {
        boolean isOk = false;

        // Coupon mode accepts any format, as long as the text is exactly 13 characters.
        if (scanMode.equalsIgnoreCase(SCAN_MODE_COUPON))
        {
            if (codeText.length()==13)
            {
                isOk = true;
            }

            if (isOk)
            {
                requestPaperCoupon(codeText);

            }
        }
        else
        {
            // Product mode picks barcode_fg by format. UPC and EAN codes always pass, with 2 when
            // the text starts with 2 and 1 otherwise. ITF passes only when it starts with 2.
            // CODE_39 always passes with 1. CODE_128 passes with 1 only when it does not start
            // with 2. Formats with no case, such as QR_CODE, are rejected.
            String barcode_fg = "1";
            switch (format) {
                case RSS_EXPANDED:
                    // counts as handled even when the prefix doesn't match and nothing is sent
                    if (codeText.startsWith("(01)0")) {
                        // RSS Expanded text starting with (01)0 is sent with barcode_fg 3, the
                        // same flag typed codes starting with 010 get.
                        addServerCart("1", "3", codeText);
                    }
                    return true;
                case UPC_A:
                case UPC_E:
                case EAN_13:
                case EAN_8:
                    if (codeText.startsWith("2")) {
                        barcode_fg = "2";
                    } else {
                        barcode_fg = "1";
                    }
                    isOk = true;
                    break;
                case ITF:
                    if (codeText.startsWith("2")) {
                        barcode_fg = "2";
                        isOk = true;
                    }
                    break;
                case CODE_39:
                    isOk = true;
                    break;
                case CODE_128:
                    if (!codeText.startsWith("2")) {
                        isOk = true;
                    }
                    break;
            }

            if (isOk) {
                addServerCart("1", barcode_fg, codeText);
            }
        }
        return isOk;
    }

    /**
     * Receives each decoded barcode. While busy, the result is dropped and scanning restarts.
     * Otherwise a handled code restarts scanning, and a rejected one beeps and shows a message,
     * with scanning restarted only when that dialog is dismissed.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        AppLog.d("BC2020", "Format : " + rawResult.getBarcodeFormat().toString() + " , code : " + rawResult.toString());
        if (busy) {
            AppLog.d("BC2020", "Network ing and Scan code pass");

            restartScan();

            return;
        }

        boolean isOk = handleBarcode(rawResult.getBarcodeFormat(), rawResult.toString());

        if (isOk) {
            restartScan();
        } else {
            AppLog.d("BC2020", "Not Format : " + rawResult.getBarcodeFormat().toString() + " , code : " + rawResult.toString());

            String errorMessage;
            if (scanMode.equalsIgnoreCase(SCAN_MODE_COUPON)) {
                errorMessage = "죄송합니다.\n쿠폰정보를 찾을 수 없습니다.\n다시 확인해 주세요.";
            } else {
                // In product mode, QR codes and CODE_128 codes starting with 2 get their own
                // messages; both are cases handleBarcode rejects. Other rejections get the general
                // not-found text.
                if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
                    errorMessage = "QR코드가 아닌 상품의 바코드 스캔이 필요합니다.";
                } else if ((rawResult.getBarcodeFormat() == BarcodeFormat.CODE_128) &&
                        rawResult.toString().startsWith("2")) {
                    errorMessage = "고객님!\n해당 상품은 저울바코드를 출력 후\n스캔이 가능한 상품입니다.";
                } else {
                    errorMessage = "죄송합니다.\n상품정보를 찾을 수 없습니다.\n다시 확인해 주세요.";
                }
            }

            playBeepVibrate();

            MessageDialog2.show(ScanProductActivity.this, errorMessage, this::onDecodeErrorDismiss);
        }
    }

    /**
     * Vibrates for 50 ms, then plays the base class beep. Add, coupon and rejected scan results
     * call this before their dialogs.
     */
    public void playBeepVibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(50);
        playBeep();
    }

    /**
     * Redraws the viewfinder, then posts restart_preview to the decoder handler with a 1000 ms
     * delay. The message carries a new intent with this screen's action.
     */
    public void restartScan() {
        viewfinderView.drawViewfinder();
        Intent intent = new Intent(getIntent().getAction());
        Message message = Message.obtain(decoder, R.id.restart_preview);
        message.obj = intent;
        decoder.sendMessageDelayed(message, 1000L);
    }

    private void onDecodeErrorDismiss(View view) {
        restartScan();
    }

    /**
     * Looks up a paper coupon for this store, first hiding the keyboard if the input panel is
     * open. busy is set only when the request starts, and the reply goes to showPaperCouponResult.
     */
    private void requestPaperCoupon(String promoNum)
    {
        if (inputLayout.getVisibility()== View.VISIBLE)
        {
            hideKeyboard();
        }

        AppLog.d("BC2020", "inPaperCoupon barcode : " + promoNum);
        boolean ok = ProductNetwork.netPaperCouponV2(getApplicationContext(), storeCode, promoNum, this::showPaperCouponResult);
        if (ok)
        {
            busy = true;
        }
    }

    /**
     * A successful reply with coupon info is split by apply_cp_fg: 1 means the coupon was
     * registered, and 0 means no matching product is in the cart. Both close the input panel and
     * show CouponInfoDialog with the item name, the offer name, and a description made of the
     * discount value, the discount kind name, a space and the offer type name. Any other reply
     * shows a plain error dialog and returns early, leaving the panel open.
     */
    private void showPaperCouponResult(boolean result, String apply_cp_fg, MPaperCouponV2.CpInfo cp_info)
    {
        if (!isActivityAvailable())
        {
            return;
        }

        String errorMessage = null;
        String name = null;
        String coupon = null;
        String desc = null;
        View.OnClickListener listener;

        playBeepVibrate();

        AppLog.d("BC2020", "inPaperCouponV2 isRet : " + result + ", apply_cp_fg : " + apply_cp_fg);
        AppLog.d("BC2020", "inPaperCouponV2 cp_info : " + cp_info);

        if ((result) && apply_cp_fg.equalsIgnoreCase("1") && cp_info != null)
        {
            clearInput();
            inputLayout.setVisibility(View.INVISIBLE);
            errorMessage = "쿠폰이 등록되었습니다.";
            name = cp_info.item_nm;
            coupon = cp_info.offer_nm;
            desc = cp_info.offer_dc_val + cp_info.offer_dc_fg_nm + " " + cp_info.offer_ty_nm;
            listener = this::onCouponRegisteredDismiss;
        }
        else if ((result) && apply_cp_fg.equalsIgnoreCase("0") && cp_info != null)
        {
            clearInput();
            inputLayout.setVisibility(View.INVISIBLE);
            errorMessage = "장바구니에 상품이 없습니다.\n상품을 장바구니에 담고 쿠폰을 스캔해 주세요.";
            name = cp_info.item_nm;
            coupon = cp_info.offer_nm;
            desc = cp_info.offer_dc_val + cp_info.offer_dc_fg_nm + " " + cp_info.offer_ty_nm;
            listener = this::onCouponNotInCartDismiss;
        }
        else
        {
            errorMessage = "죄송합니다.\n쿠폰적용 가능한 상품이 장바구니에 없거나 쿠폰정보를 찾을 수 없습니다.\n다시 확인해 주세요.";
            listener = this::onCouponNotFoundDismiss;
            MessageDialog2.show(ScanProductActivity.this, errorMessage, listener);
            return;
        }

        CouponInfoDialog.show(ScanProductActivity.this, errorMessage, name, coupon, desc, listener);
    }

    private void onCouponRegisteredDismiss(View view) {
        busy = false;
    }

    private void onCouponNotInCartDismiss(View view) {
        busy = false;
    }

    /**
     * A coupon failure leaves the input panel open, so the keyboard is raised again for another
     * try.
     */
    private void onCouponNotFoundDismiss(View view) {
        busy = false;
        if (inputLayout.getVisibility() == View.VISIBLE) {
            showKeyboard();
        }
    }

    /**
     * Ignored while busy. Otherwise asks the server to remove the item by code and sequence, with
     * a fixed N argument, and waits for the new cart in onCartItemRemoved.
     */
    private void removeCartItem(String product_cd, int product_seq)
    {
        if (busy)
        {
            return;
        }

        boolean ok = ProductNetwork.netRemoveCardAndCartList(getApplicationContext(), "N", storeCode, product_cd, product_seq, this::onCartItemRemoved);
        if (ok)
        {
            busy = true;
        }
    }

    /**
     * Success refreshes the list and clears busy directly, with no dialog. Failure keeps busy set
     * until the error dialog is dismissed.
     */
    private void onCartItemRemoved(MCartList.SubData result) {
        if (!isActivityAvailable())
        {
            return;
        }

        if ( result != null )
        {
            applyCartData(result);
            clearInput();
            busy = false;
        }
        else
        {
            String errorMessage = "죄송합니다.\n장바구니에 상품 삭제가 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
            MessageDialog2.show(ScanProductActivity.this, errorMessage, this::onRemoveFailDismiss);
        }
    }

    private void onRemoveFailDismiss(View view) {
        busy = false;
    }

    /**
     * Ignored while busy. The list index and requested count are captured in the callback because
     * onCountUpdated patches the local item with them instead of reloading the cart.
     */
    private void requestCountUpdate(int index, String prod_cd, int prod_seq, int count)
    {
        if (busy)
        {
            return;
        }
        AppLog.d("BC2020", "updateCount prod_cd : " + prod_cd + " , prod_seq : " + prod_seq + " , prod_qty : " + count);
        boolean ok = ProductNetwork.netUpdateCount(getApplicationContext(), storeCode, prod_cd, prod_seq, count, result -> onCountUpdated(index, count, result));
        if (ok)
        {
            busy = true;
        }
    }

    /**
     * Any prod_fg other than 0 shows the server's message, or a generic failure text when that
     * message is empty; a null reply shows the generic text. busy stays set until that dialog is
     * dismissed.
     */
    private void onCountUpdated(int index, int count, MUpdateCount.SubData result) {
        if (!isActivityAvailable())
        {
            return;
        }

        String errorMessage = null;
        View.OnClickListener listener = null;
        if ( result != null )
        {
            String prodFg = result.prod_fg;
            AppLog.d("BC2020", "updateCount prod_cd : " + prodFg);
            // A prod_fg of 0 means the update succeeded. Only the local quantity is patched and no
            // dialog is shown, so busy is reset here.
            if ( (prodFg != null) && prodFg.equalsIgnoreCase("0"))
            {
                products.get(index).prod_qty = String.valueOf(count);
                productAdapter.notifyDataSetChanged();
                busy = false;
                return;
            }
            else
            {
                if (TextUtils.isEmpty(result.msg))
                {
                    result.msg = "죄송합니다.\n장바구니에 상품 수량 업데이트를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
                }
                errorMessage = result.msg;
                listener = this::onUpdateMsgDismiss;
            }
        }
        else
        {
            errorMessage = "죄송합니다.\n장바구니에 상품 수량 업데이트를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
            listener = this::onUpdateFailDismiss;
        }
        MessageDialog2.show(ScanProductActivity.this, errorMessage, listener);
    }

    private void onUpdateMsgDismiss(View view) {
        busy = false;
    }

    private void onUpdateFailDismiss(View view) {
        busy = false;
    }

    /**
     * Handles the add reply in priority order. A non-empty error_type is shown as the message.
     * Otherwise an add result chooses a dialog by prod_fg. Otherwise cart data alone counts as
     * success. Otherwise a failure message is shown. Whenever cart data arrives, with an add
     * result or alone, it is applied and the input panel is closed.
     */
    private void onAddResult(String error_type, MCartAddResult.SubData cartInfoResult, MCartList.SubData cartInfo)
    {
        if (!isActivityAvailable())
        {
            return;
        }

        String errorMessage = null;

        playBeepVibrate();

        View.OnClickListener listener = null;

        if (!TextUtils.isEmpty(error_type))
        {
            errorMessage = error_type;
            listener = this::onInputErrorDismiss;
        }
        else if ( cartInfoResult != null )
        {
            if ( cartInfo != null )
            {
                applyCartData(cartInfo);
                clearInput();
                inputLayout.setVisibility(View.INVISIBLE);
            }

            // prod_fg 3 shows the server message in a plain dialog, 1 shows ProductWarnDialog with
            // the product name, 2 shows ProductNameDialog, and any other value, including null,
            // shows ProductMessageDialog with the message and name. errorMessage stays null in
            // this branch, so the final generic dialog is skipped, and the dismiss handler of each
            // of these dialogs clears busy.
            if ((cartInfoResult.prod_fg != null) && cartInfoResult.prod_fg.equalsIgnoreCase("3"))
            {
                listener = this::onCartWarnDismiss;
                MessageDialog2.show(ScanProductActivity.this, cartInfoResult.msg, listener);
            }
            else if ((cartInfoResult.prod_fg != null) && cartInfoResult.prod_fg.equalsIgnoreCase("1"))
            {
                listener = this::onDuplicateDismiss;
                ProductWarnDialog.show(ScanProductActivity.this, cartInfoResult.prod_nm, listener);
            }
            else if ((cartInfoResult.prod_fg != null) && cartInfoResult.prod_fg.equalsIgnoreCase("2"))
            {
                listener = this::onFg2Dismiss;
                ProductNameDialog.show(ScanProductActivity.this, cartInfoResult.prod_nm, listener);
            }
            else
            {
                listener = this::onDefaultDismiss;
                ProductMessageDialog.show(ScanProductActivity.this, cartInfoResult.msg, cartInfoResult.prod_nm, listener);
            }
        }
        else if ( cartInfo != null )
        {
            errorMessage = "해당 상품을 장바구니에 담았습니다.";
            applyCartData(cartInfo);
            clearInput();
            inputLayout.setVisibility(View.INVISIBLE);
            listener = this::onAddedToCartDismiss;
        }
        else
        {
            errorMessage = "죄송합니다.\n장바구니에 상품 담기를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
            listener = this::onAddFailDismiss;
        }

        if ((errorMessage != null) && (listener != null))
        {
            MessageDialog2.show(ScanProductActivity.this, errorMessage, listener);
        }
    }

    private void onDuplicateDismiss(View view) {
        busy = false;
    }

    private void onFg2Dismiss(View view) {
        busy = false;
    }

    private void onDefaultDismiss(View view) {
        busy = false;
    }

    private void onAddedToCartDismiss(View view) {
        busy = false;
    }

    /**
     * A failed add leaves the input panel open, so the keyboard is raised again for a retry.
     */
    private void onAddFailDismiss(View view) {
        busy = false;
        if (inputLayout.getVisibility() == View.VISIBLE) {
            showKeyboard();
        }
    }
}
