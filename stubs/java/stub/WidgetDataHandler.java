package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the mart back end's widget-data call (ProductNetwork.netGetWidgetData): a logged-in
 * member (by access token) gets the member card number assigned to it on first sight as its
 * barcode, and the server time; a request without a token is refused.
 */
final class WidgetDataHandler implements HttpHandler {
    private final Map<String, String> cards = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(BackendServer.body(exchange));
        String token = form.getOrDefault("access_token", "");
        if (token.isEmpty()) {
            BackendServer.reply(exchange, 200, "{\"code\":\"9001\",\"message\":\"로그인이 필요합니다.\"}");
            return;
        }
        String card = cards.computeIfAbsent(token, t -> String.format(Locale.US, "27%014d", cards.size() + 1));
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
        BackendServer.reply(exchange, 200, "{\"code\":\"0000\",\"message\":\"\",\"data\":{"
                + "\"cur_time_val\":\"" + now + "\",\"coupon_cnt\":\"0\",\"tot_dc_amt\":\"0\",\"tot_savu_amt\":\"0\","
                + "\"banner_index\":\"1\",\"banner_list\":[],"
                + "\"barcode_info\":\"" + card + "\"}}");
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
