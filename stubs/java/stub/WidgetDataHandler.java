package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the mart back end's widget-data call (ProductNetwork.netGetWidgetData): a logged-in
 * member (by access token) gets on first sight a member card number, its barcode, a home store and
 * nickname, and the mart's welcome coupons, each with its discount and saving; the answer counts
 * the member's coupons, sums their discounts and savings, lists the mart's banners from the first
 * (title, preview image, link and link kind) and points the coupon and receipt pages at this
 * server, with the server time. A request without a token is refused. No pictures are served.
 */
final class WidgetDataHandler implements HttpHandler {
    /** A coupon a member holds: the discount it gives and the saving it counts. */
    static final class Coupon {
        final int dc, savu;

        Coupon(int dc, int savu) {
            this.dc = dc; this.savu = savu;
        }
    }

    /** A member: card number, home store (code and name), nickname and the coupons held. */
    static final class Member {
        final String card, strCd, strNm, nickname;
        final List<Coupon> coupons = new ArrayList<>();

        Member(String card, String strCd, String strNm, String nickname) {
            this.card = card; this.strCd = strCd; this.strNm = strNm; this.nickname = nickname;
        }
    }

    private final Map<String, Member> members = new HashMap<>();
    /** The mart's banners: title, preview image (a path on this server), link (a path here or a full URL) and link kind. */
    private final String[][] banners = {
            {"이번 주 전단", "/upload/banner/1.png", "/renewal/index.html#/leaflet", "APPLIST"},
            {"스마트결제 안내", "/upload/banner/2.png", "https://event.shop.example/smartpay", "URL"},
            {"매장 휴무 안내", "/upload/banner/3.png", "", "USELESS"}};

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(BackendServer.body(exchange));
        String token = form.getOrDefault("access_token", "");
        if (token.isEmpty()) {
            BackendServer.reply(exchange, 200, "{\"code\":\"9001\",\"message\":\"로그인이 필요합니다.\"}");
            return;
        }
        Member member = members.computeIfAbsent(token, t -> welcome(members.size() + 1));
        int dc = 0;
        int savu = 0;
        for (Coupon coupon : member.coupons) {
            dc += coupon.dc;
            savu += coupon.savu;
        }
        String base = BackendServer.url();
        List<Object> bannerList = new ArrayList<>();
        for (String[] b : banners) {
            String link = b[2].startsWith("/") ? base + b[2] : b[2];
            bannerList.add(ScanGoHandler.map("title", b[0], "prvw_url", base + b[1], "ot_link_url", link, "link_method_cd", b[3]));
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
        BackendServer.reply(exchange, 200, new Gson().toJson(ScanGoHandler.ok(ScanGoHandler.map(
                "cur_time_val", now, "str_cd", member.strCd, "str_nm", member.strNm, "nickname", member.nickname,
                "coupon_cnt", String.valueOf(member.coupons.size()),
                "tot_dc_amt", String.valueOf(dc), "tot_savu_amt", String.valueOf(savu),
                "coupon_url", base + "/renewal/index.html/v2/cpbooklist", "receipt_url", base + "/renewal/index.html#/receipt",
                "banner_index", "1", "banner_list", bannerList, "barcode_info", member.card))));
    }

    /** The n-th new member: its card number, the first store as its home store and the mart's welcome coupons. */
    private static Member welcome(int n) {
        Member member = new Member(String.format(Locale.US, "27%014d", n), "2301", "서울역점", "회원" + n);
        member.coupons.add(new Coupon(1000, 1000));
        member.coupons.add(new Coupon(3000, 1500));
        member.coupons.add(new Coupon(500, 250));
        return member;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return map;
    }
}
