// Stand-in for the wave push server (ApiTask's /apis/registration, /apis/update, /apis/open and
// /apis/receive): keeps every report it was sent, per path.
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

public final class PushServerHandler implements HttpHandler {
    private static final Map<String, List<JsonObject>> reports = new HashMap<>();
    private static final List<String> PATHS =
            Arrays.asList("/apis/registration", "/apis/update", "/apis/open", "/apis/receive");

    /** The reports kept for path, in the order they came. */
    public static synchronized List<JsonObject> sent(String path) {
        return new ArrayList<>(reports.getOrDefault(path, new ArrayList<>()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!PATHS.contains(path)) {
            BackendServer.reply(exchange, 404, "{\"result\":\"fail\"}");
            return;
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            raw.write(buf, 0, n);
        }
        // registration and update come in EUC-KR, open and receive in UTF-8 (as ApiTask sends them)
        boolean device = path.equals("/apis/registration") || path.equals("/apis/update");
        String body = raw.toString(Charset.forName(device ? "EUC-KR" : "UTF-8").name());
        JsonObject report;
        try {
            report = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            BackendServer.reply(exchange, 400, "{\"result\":\"fail\"}");
            return;
        }
        int count;
        synchronized (PushServerHandler.class) {
            List<JsonObject> list = reports.computeIfAbsent(path, p -> new ArrayList<>());
            list.add(report);
            count = list.size();
        }
        BackendServer.reply(exchange, 200, "{\"result\":\"success\",\"count\":" + count + "}");
    }
}
