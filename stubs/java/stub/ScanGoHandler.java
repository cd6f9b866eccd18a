package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mart back end's Scan &amp; Go calls (ProductNetwork under /app/scan/): stores by
 * code, products by barcode, items without barcode and bags by product code, one cart per store
 * that adds, counts and removes, and paper coupons that apply to a cart line or fail with a reason.
 * A cart line's prod_prc is its product's price (the app keeps it when it changes the count); a
 * coupon applies once to its item's line, and the answer to the coupon call gives its discount.
 * A store has no cart until its first item, and deleting all (all_del_yn Y) drops it again.
 */
final class ScanGoHandler implements HttpHandler {
    static final class Item {
        final String cd, nm, std, fg, msg;
        final int prc;

        Item(String cd, String nm, String std, int prc, String fg, String msg) {
            this.cd = cd; this.nm = nm; this.std = std; this.prc = prc; this.fg = fg; this.msg = msg;
        }
    }

    static final class Line {
        final int seq;
        final Item item;
        final String barcodeFg;
        int qty = 1;
        int dc;

        Line(int seq, Item item, String barcodeFg) {
            this.seq = seq; this.item = item; this.barcodeFg = barcodeFg;
        }
    }

    static final class Coupon {
        final String cd, nm, itemCd;
        final int dc;

        Coupon(String cd, String nm, String itemCd, int dc) {
            this.cd = cd; this.nm = nm; this.itemCd = itemCd; this.dc = dc;
        }
    }

    static final int MAX_QTY = 99;
    final Map<String, String[]> stores = new HashMap<>();
    final Map<String, Item> products = new HashMap<>();
    final Map<String, Item> notCode = new LinkedHashMap<>();
    final Map<String, Item> bags = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new HashMap<>();
    final Map<String, List<Line>> carts = new HashMap<>();
    private int seq;

    ScanGoHandler() {
        stores.put("2301", new String[]{"서울역점", "04509", "서울 중구 한강대로 405", "서울역 2층"});
        stores.put("2302", new String[]{"잠실점", "05551", "서울 송파구 올림픽로 240", "지하 1층"});
        for (Item item : new Item[]{
                new Item("8801234567893", "신라면 멀티팩", "라면", 4480, "0", "장바구니에 담았습니다."),
                new Item("8809012345671", "서울우유 1L", "우유", 2980, "0", "장바구니에 담았습니다."),
                new Item("8801111222334", "참이슬 후레쉬 360ml", "주류", 1950, "3",
                        "주류는 계산대에서 신분증 확인 후 결제해 주세요.")}) {
            products.put(item.cd, item);
        }
        notCode.put("NC001", new Item("NC001", "바나나 1송이", "과일", 3990, "0", ""));
        notCode.put("NC002", new Item("NC002", "대파 1단", "채소", 2490, "0", ""));
        bags.put("BAG01", new Item("BAG01", "종량제 봉투 20L", "봉투", 490, "0", ""));
        bags.put("BAG02", new Item("BAG02", "재사용 봉투", "봉투", 500, "0", ""));
        coupons.put("2100000000012", new Coupon("CP001", "신라면 1,000원 할인", "8801234567893", 1000));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = WidgetDataHandler.form(BackendServer.body(exchange));
        String call = exchange.getRequestURI().getPath().substring("/app/scan/".length());
        String strCd = form.getOrDefault("str_cd", "");
        Object reply;
        if (!stores.containsKey(strCd)) {
            reply = fail("9001", "매장 정보를 찾을 수 없습니다.", null);
        } else {
            switch (call) {
                case "store/info": reply = storeInfo(strCd); break;
                case "cart/list": reply = ok(carts.containsKey(strCd) ? cart(strCd) : null); break;
                case "cart/add": reply = add(strCd, form); break;
                case "cart/notcode/add": reply = addItem(strCd, notCode.get(form.get("prod_cd")), "0"); break;
                case "cart/bag/add": reply = addItem(strCd, bags.get(form.get("prod_cd")), "0"); break;
                case "cart/delete": reply = delete(strCd, form); break;
                case "cart/count": reply = count(strCd, form); break;
                case "coupon/paper/v2": reply = coupon(strCd, form.getOrDefault("promo_num", "")); break;
                case "bag/list": reply = ok(map("bag_list", list(bags, "prod_pic"))); break;
                case "notcode/list": reply = ok(map("prod_list", list(notCode, "img_file_nm"))); break;
                default:
                    BackendServer.reply(exchange, 404, "{}");
                    return;
            }
        }
        BackendServer.reply(exchange, 200, new Gson().toJson(reply));
    }

    static Map<String, Object> ok(Object data) {
        return fail("0000", "", data);
    }

    static Map<String, Object> fail(String code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    private Object storeInfo(String strCd) {
        String[] s = stores.get(strCd);
        Map<String, Object> info = map("str_cd", strCd, "str_nm", s[0], "post_cd", s[1], "addr1", s[2], "addr2", s[3]);
        List<Object> list = new ArrayList<>();
        list.add(info);
        return ok(map("store_info", list));
    }

    private Object cart(String strCd) {
        List<Object> list = new ArrayList<>();
        for (Line line : carts.get(strCd)) {
            list.add(map("prod_seq", line.seq, "prod_cd", line.item.cd, "prod_nm", line.item.nm,
                    "zzprod_std", line.item.std, "prod_qty", String.valueOf(line.qty),
                    "prod_prc", String.valueOf(line.item.prc), "barcode_fg", line.barcodeFg));
        }
        return map("str_cd", strCd, "str_nm", stores.get(strCd)[0], "prod_list", list);
    }

    /** A GS1 code (barcode_fg 3: "(01)0" or "010" then the 13 digits) names its product by the GTIN. */
    private Object add(String strCd, Map<String, String> form) {
        String barcode = form.getOrDefault("barcode", "").replace("(01)", "01");
        if ("3".equals(form.get("barcode_fg")) && barcode.length() >= 16) {
            barcode = barcode.substring(3, 16);
        }
        Item item = products.get(barcode);
        if (item == null) {
            return fail("9002", "등록되지 않은 상품입니다.\n상품 바코드를 다시 확인해 주세요.", null);
        }
        Line line = find(strCd, item.cd, -1);
        String fg = item.fg;
        String msg = item.msg;
        if (line != null && line.qty < MAX_QTY) {
            line.qty++;
            fg = "1";
            msg = "이미 담긴 상품입니다. 수량을 1개 늘렸습니다.";
        } else if (line == null) {
            cartOf(strCd).add(new Line(++seq, item, form.getOrDefault("barcode_fg", "1")));
        } else {
            return fail("9003", "최대 " + MAX_QTY + "개까지 담을 수 있습니다.", null);
        }
        return ok(map("prod_cd", item.cd, "prod_nm", item.nm, "prod_fg", fg, "msg", msg));
    }

    private Object addItem(String strCd, Item item, String barcodeFg) {
        if (item == null) {
            return fail("9002", "등록되지 않은 상품입니다.", null);
        }
        Line line = find(strCd, item.cd, -1);
        if (line != null) {
            line.qty++;
        } else {
            cartOf(strCd).add(new Line(++seq, item, barcodeFg));
        }
        return ok(null);
    }

    private Object delete(String strCd, Map<String, String> form) {
        if ("Y".equals(form.get("all_del_yn"))) {
            carts.remove(strCd);
            return ok(null);
        }
        Line line = find(strCd, form.get("prod_cd"), parse(form.get("prod_seq")));
        if (line == null) {
            return fail("9004", "장바구니에 없는 상품입니다.", null);
        }
        carts.get(strCd).remove(line);
        return ok(null);
    }

    /** A count outside 1..MAX_QTY or a line not in the cart is refused with prod_fg 9 and its reason. */
    private Object count(String strCd, Map<String, String> form) {
        Line line = find(strCd, form.get("prod_cd"), parse(form.get("prod_seq")));
        int qty = parse(form.get("prod_qty"));
        if (line == null) {
            return ok(map("prod_cd", form.get("prod_cd"), "prod_fg", "9", "msg", "장바구니에 없는 상품입니다."));
        }
        if (qty < 1 || qty > MAX_QTY) {
            return ok(map("prod_cd", line.item.cd, "prod_nm", line.item.nm, "prod_fg", "9",
                    "msg", "구매 수량은 1개에서 " + MAX_QTY + "개까지 가능합니다."));
        }
        line.qty = qty;
        return ok(map("prod_cd", line.item.cd, "prod_nm", line.item.nm, "prod_fg", "0", "msg", ""));
    }

    /** A known coupon applies to its item's line (apply_cp_fg 1) once, or is valid with its item not in the cart (0). */
    private Object coupon(String strCd, String promoNum) {
        Coupon coupon = coupons.get(promoNum);
        if (coupon == null) {
            return fail("9005", "쿠폰정보를 찾을 수 없습니다.", map("apply_cp_fg", "9"));
        }
        Line line = find(strCd, coupon.itemCd, -1);
        if (line != null && line.dc > 0) {
            return fail("9006", "이미 적용된 쿠폰입니다.", map("apply_cp_fg", "9"));
        }
        if (line != null) {
            line.dc = Math.min(coupon.dc, line.item.prc * line.qty);
        }
        Map<String, Object> info = map("cpn_cd", coupon.cd, "cpn_nm", coupon.nm, "cpn_type", "P",
                "offer_id", coupon.cd, "offer_nm", coupon.nm, "offer_ty", "1", "offer_ty_nm", "할인",
                "offer_item_cd", coupon.itemCd, "item_nm", products.get(coupon.itemCd).nm,
                "offer_dc_fg", "1", "offer_dc_fg_nm", "원", "offer_dc_val", String.valueOf(coupon.dc));
        return ok(map("apply_cp_fg", line != null ? "1" : "0", "cp_info", info));
    }

    /** The items of a list (bags or items without barcode) as the list calls give them; no pictures are served. */
    private static List<Object> list(Map<String, Item> items, String picKey) {
        List<Object> list = new ArrayList<>();
        for (Item item : items.values()) {
            list.add(map("prod_cd", item.cd, "prod_nm", item.nm, "prod_prc", String.valueOf(item.prc), picKey, ""));
        }
        return list;
    }

    private List<Line> cartOf(String strCd) {
        return carts.computeIfAbsent(strCd, s -> new ArrayList<>());
    }

    /** The line of prodCd (and of seq when seq is not -1) in the store's cart, or null. */
    private Line find(String strCd, String prodCd, int seq) {
        for (Line line : carts.getOrDefault(strCd, new ArrayList<>())) {
            if (line.item.cd.equals(prodCd) && (seq == -1 || line.seq == seq)) {
                return line;
            }
        }
        return null;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
