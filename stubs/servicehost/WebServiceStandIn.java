// Stand-in for the app's web service, http://www.service-host.example/webservices_app/
// (welcome.php, openNotifica.php, setIdRegistration.php), which can't be reached here. It keeps its
// devices in memory and listens on this machine as the HTTP proxy that the app's calls go through.
package servicehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServiceStandIn {

    public static final String PAGES = "http://www.dealer-app.example/webiOS/";
    private static final String[] DEVICE_FIELDS = {"idDevice2", "tipoOS", "versioneOS", "versioneAPP", "idRegistration", "lang"};

    private final HttpServer server;
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Set<String> openedNotifications = ConcurrentHashMap.newKeySet();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** Starts the stand-in on a free port of 127.0.0.1 and points Java's HTTP proxy at it. */
    public static WebServiceStandIn startAsProxy() throws IOException {
        WebServiceStandIn standIn = new WebServiceStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    private WebServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The addresses called so far, in order. */
    public List<String> calls() {
        return calls;
    }

    public Map<String, String> device(String idDevice) {
        return devices.get(idDevice);
    }

    public boolean isOpened(String idNotifica) {
        return openedNotifications.contains(idNotifica);
    }

    private void handle(HttpExchange exchange) throws IOException {
        calls.add(exchange.getRequestURI().toString());
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.equals("/webservices_app/welcome.php")) {
                answer = welcome(query);
            } else if (path.equals("/webservices_app/openNotifica.php")) {
                answer = openNotifica(query);
            } else if (path.equals("/webservices_app/setIdRegistration.php")) {
                answer = setIdRegistration(query);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String welcome(Map<String, String> query) throws JSONException {
        List<String> missing = new ArrayList<>();
        for (String field : new String[] {"tipoOS", "lang"}) {
            if (query.getOrDefault(field, "").isEmpty()) {
                missing.add(field);
            }
        }
        if (!missing.isEmpty()) {
            return answer("400", "missing " + String.join(", ", missing), "", "");
        }
        String idDevice = query.getOrDefault("idDevice1", "");
        if (idDevice.isEmpty()) {
            synchronized (devices) {
                idDevice = String.valueOf(devices.size() + 1);
                devices.put(idDevice, new ConcurrentHashMap<>());
            }
        } else if (!devices.containsKey(idDevice)) {
            return answer("404", "unknown device " + idDevice, "", "");
        }
        Map<String, String> device = devices.get(idDevice);
        for (String field : DEVICE_FIELDS) {
            device.put(field, query.getOrDefault(field, ""));
        }
        return answer("200", "welcome", PAGES + "home.php?idDevice=" + idDevice + "&lang=" + query.get("lang"), idDevice);
    }

    private String openNotifica(Map<String, String> query) throws JSONException {
        String idDevice = query.getOrDefault("idDevice1", "");
        if (!devices.containsKey(idDevice)) {
            return answer("404", "unknown device " + idDevice, "", idDevice);
        }
        String idContenuto = query.getOrDefault("ID_CONTENUTO", "");
        if (idContenuto.isEmpty()) {
            return answer("400", "missing ID_CONTENUTO", "", idDevice);
        }
        openedNotifications.add(query.getOrDefault("ID_NOTIFICA", ""));
        return answer("200", "notification opened", PAGES + "contenuto.php?tipo=" + query.getOrDefault("TIPOLOGIA_AVVISO", "")
                + "&id=" + idContenuto + "&lang=" + query.getOrDefault("LANG", ""), idDevice);
    }

    private String setIdRegistration(Map<String, String> query) throws JSONException {
        String idDevice = query.getOrDefault("idDevice1", "");
        Map<String, String> device = devices.get(idDevice);
        if (device == null) {
            return answer("404", "unknown device " + idDevice, "", idDevice);
        }
        device.put("idRegistration", query.getOrDefault("idRegistration", ""));
        return answer("200", "push id recorded", "", idDevice);
    }

    private static String answer(String status, String message, String url, String idDevice) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).put("URL", url).put("idDevice", idDevice).toString();
    }
}
