// Stand-in for the app's servers (SSO shop, fitness API, A-GPS, serial-to-SKU lookup, firmware) and for the YouTube
// Data API, Yahoo's forecast and the Zendesk help desk: one HTTP server on loopback, a path prefix per server, state in
// memory; what only the servers hold (countries, SKU table, firmware, playlists, weather, help centre) comes from
// stubs/host/data (or the folder in -Dstandin.data).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.signature.OAuthSignatureMethod;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * handle takes one request at a time because it is synchronized. It merges the query with form or
 * multipart body parameters, routes by path to one handler per imitated server, and turns the
 * result into the reply: a byte array goes out as octet-stream and anything else as JSON through
 * Gson. A Fail becomes its own status with a message map, and any other exception becomes 400.
 * Accounts are shared by the SSO handler, which checks an HMAC-SHA1 of the fields SIGNED lists for
 * each call, and the fitness handler. The fitness side needs a session token from SSO login or
 * register to open an account, then an apikey header on later calls. Fixed content is read again
 * from the data folder on each request that needs it.
 */
public class StandInServer {
    static final String SSO_KEY = "YOUR_API_KEY", SSO_SECRET = "YOUR_SIGNATURE_SECRET", SKU_TOKEN = "YOUR_AUTH_TOKEN",
            AGPS_USER = "YOUR_AGPS_USERNAME", AGPS_PASSWORD = "YOUR_AGPS_PASSWORD", GOOGLE_KEY = "YOUR_GOOGLE_API_KEY",
            YAHOO_APP = "YOUR_YAHOO_APP_ID", YAHOO_KEY = "YOUR_CONSUMER_KEY", YAHOO_SECRET = "YOUR_CONSUMER_SECRET";
    /** The fields each SSO script signs, in order. */
    static final Map<String, String[]> SIGNED = Map.of(
            "POST login.php", new String[]{"email", "password"},
            "POST register.php", new String[]{"email", "password", "newsletterChecked"},
            "GET customer.php", new String[]{"customerId"},
            "POST customer.php", new String[]{"customerId", "name", "lastName", "email", "birthDate", "nif", "sex", "newsletterChecked"},
            "POST password.php", new String[]{"email", "password", "newPassword"},
            "GET reset.php", new String[]{"email"},
            "POST address.php", new String[]{"customerId", "a_name", "a_lastName", "a_company", "a_phone", "a_fax", "a_address_1",
                    "a_address_2", "a_address_3", "a_address_4", "a_city", "a_zip", "a_countryId", "a_regionId"},
            "GET country.php", new String[]{});
    static final Pattern DAY = Pattern.compile("user/(activity|sleepquality|cardio|sport|goal|fatigue|ecg)day(s?)/([0-9-]+)(/to/([0-9-]+))?"),
            ZENDESK = Pattern.compile("/zendesk/api/v2/(help_center/)?(\\w+)(/(\\d+))?(/(\\w+))?(/\\w+)?\\.json");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("y-M-d");
    static final Gson GSON = new Gson();

    /** One account: the SSO customer and, once made, its fitness-server account. */
    static class Account {
        String email, password, fitnessPassword, apikey;
        int id;
        boolean sso;
        Map<String, Object> customer = new LinkedHashMap<>(), address, person = new LinkedHashMap<>(), sync = new LinkedHashMap<>();
        TreeMap<String, Map<String, Object>> days = new TreeMap<>();
        Map<String, LocalDate> sportUpdated = new HashMap<>();
        Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        List<Map<String, Object>> showRequests = new ArrayList<>();
        List<String> skus = new ArrayList<>();
    }

    /** A failed call: its HTTP status and the message the app shows. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Path data = Paths.get(System.getProperty("standin.data", "stubs/host/data"));
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> mails = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Set<String> agpsTokens = new HashSet<>();
    private final List<Map<String, Object>> tickets = new ArrayList<>();
    private final Map<Object, List<Object>> comments = new HashMap<>();
    private static int ids = 1000; // numbers stay unique for the process: an app store outlives a server run

    private StandInServer(int port) throws IOException {
        for (JsonElement legacy : json("accounts.json").getAsJsonArray("fitness")) {
            Account a = new Account();
            a.email = legacy.getAsJsonObject().get("email").getAsString();
            fitnessAccount(a, legacy.getAsJsonObject().get("password").getAsString());
            a.person.put("name", legacy.getAsJsonObject().get("name").getAsString());
            accounts.add(a);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(18080);
        System.out.println("Servers' stand-in on http://127.0.0.1:18080");
    }

    /** The last e-mail sent to this address (password resets), or null. */
    public synchronized String mail(String email) {
        return mails.get(email);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Object answer;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (type.startsWith("multipart/form-data"))
                params.putAll(parts(raw, type));
            else if (!body.startsWith("{"))
                params.putAll(form(body));
            if (path.startsWith("/sso/"))
                answer = sso(method + " " + path.substring(5), params);
            else if (path.startsWith("/fitness/"))
                answer = fitness(ex, method, path.substring(9), params);
            else if (path.startsWith("/agps/"))
                answer = agps(ex, path, params);
            else if (path.equals("/sku/check.php"))
                answer = sku(ex, body);
            else if (path.equals("/fota/api/firmware/version"))
                answer = firmwares().stream().filter(f -> f.get("sku").getAsString().equals(params.get("sku"))).max(StandInServer::compare)
                        .orElseThrow(() -> new Fail(404, "No hay firmware para este modelo"));
            else if (path.startsWith("/firmware/"))
                answer = Files.readAllBytes(data.resolve(firmwares().stream().filter(f -> f.get("fileUrl").getAsString().equals(path.substring(9)))
                        .findFirst().orElseThrow(() -> new Fail(404, "No encontrado")).get("file").getAsString()));
            else if (path.startsWith("/youtube/"))
                answer = youtube(ex, path.substring(9), params);
            else if (path.equals("/yahoo/forecastrss"))
                answer = weather(ex, params);
            else if (path.startsWith("/zendesk/"))
                answer = zendesk(method, path, body);
            else
                throw new Fail(404, "No encontrado");
        } catch (Fail f) {
            code = f.code;
            answer = Map.of("message", f.getMessage());
        } catch (Exception e) {
            code = 400;
            answer = Map.of("message", "Petición no válida: " + e);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // ---------------------------------------------------------------- SSO shop

    private Object sso(String call, Map<String, String> p) throws Exception {
        String[] signed = SIGNED.get(call);
        if (signed == null)
            throw new Fail(404, "No encontrado");
        StringBuilder text = new StringBuilder();
        for (String field : signed)
            text.append(p.get(field));
        if (!SSO_KEY.equals(p.get("key")) || !hmac(text.toString()).equals(p.get("signature")))
            throw new Fail(401, "Firma no válida");
        String email = p.get("email");
        Account a = p.containsKey("customerId") ? find(x -> x.sso && String.valueOf(x.id).equals(p.get("customerId")))
                : email == null ? null : find(x -> x.email.equalsIgnoreCase(email));
        switch (call) {
            case "GET country.php":
                return Map.of("countries", json("countries.json").get("countries"));
            case "POST register.php":
                if (a != null && a.sso)
                    throw new Fail(409, "Ya existe una cuenta con este correo");
                if (a == null)
                    accounts.add(a = new Account());
                a.email = email;
                a.password = p.get("password");
                a.sso = true;
                a.id = ++ids;
                a.customer.putAll(Map.of("name", "", "lastName", "", "birthDate", "", "sex", 0, "nif", "",
                        "newsletterChecked", Integer.parseInt(p.get("newsletterChecked")), "privacyPolicyAccepted", 0, "privacyPolicyAcceptedDate", ""));
                return session(a);
            case "GET reset.php":
                if (a == null || !a.sso)
                    throw new Fail(404, "No existe ninguna cuenta con este correo");
                a.password = UUID.randomUUID().toString().substring(0, 8);
                mails.put(a.email, "Tu nueva contraseña es: " + a.password);
                return Map.of("message", "Te hemos enviado una nueva contraseña por correo");
        }
        if (a == null || !a.sso || (p.containsKey("password") && !p.get("password").equals(a.password)))
            throw new Fail(401, "Correo o contraseña incorrectos");
        switch (call) {
            case "POST login.php":
                return session(a);
            case "POST password.php":
                a.password = p.get("newPassword");
                return Map.of("message", "Contraseña cambiada");
            case "POST customer.php":
                if (!a.email.equalsIgnoreCase(email) && find(x -> x.email.equalsIgnoreCase(email)) != null)
                    throw new Fail(409, "Ya existe una cuenta con este correo");
                a.email = email;
                String birth = p.get("birthDate"), gdpr = p.get("gdpr_date");
                a.customer.putAll(Map.of("name", p.get("name"), "lastName", p.get("lastName"), "nif", p.get("nif"),
                        "birthDate", birth.isEmpty() ? "" : YMD.format(DateTimeFormatter.ofPattern("dd/MM/yyyy").parse(birth)),
                        "sex", p.get("sex").isEmpty() ? 0 : Integer.parseInt(p.get("sex")),
                        "newsletterChecked", Integer.parseInt(p.get("newsletterChecked")),
                        "privacyPolicyAccepted", Integer.parseInt(p.get("gdpr_accepted")),
                        "privacyPolicyAcceptedDate", gdpr.isEmpty() ? "" : DateTimeFormatter.ofPattern("y-M-d HH:mm:ss")
                                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").parse(gdpr))));
                return customer(a);
            case "POST address.php":
                a.address = new LinkedHashMap<String, Object>(p);
                a.address.keySet().removeIf(k -> !k.startsWith("a_"));
                a.address.put("addressId", a.id * 10);
                return customer(a);
            default:
                return customer(a);
        }
    }

    private Map<String, Object> customer(Account a) {
        Map<String, Object> c = new LinkedHashMap<>(a.customer);
        c.put("customerId", a.id);
        c.put("email", a.email);
        if (a.address != null)
            c.put("address", a.address);
        return c;
    }

    /** The customer with a new session token, which the fitness server takes to make or relink its account. */
    private Map<String, Object> session(Account a) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, a);
        Map<String, Object> c = customer(a);
        c.put("accessToken", token);
        return c;
    }

    private String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SSO_SECRET.getBytes(), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes()))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ---------------------------------------------------------------- fitness API

    /** Opens the account's fitness side with a new key and the profile every new person starts with. */
    private void fitnessAccount(Account a, String password) {
        a.fitnessPassword = password;
        a.apikey = UUID.randomUUID().toString().replace("-", "");
        a.person.putAll(Map.of("id", String.valueOf(++ids), "name", "Nombre", "photoUrl", "", "birthDay", "", "gender", "1",
                "weight", "60", "height", "160", "stepLength", "80", "goal", "10000", "afinity_test", ""));
    }

    private Object fitness(HttpExchange ex, String method, String path, Map<String, String> p) {
        if (path.equals("login")) {
            Account a = find(x -> x.apikey != null && x.email.equalsIgnoreCase(p.get("email")) && x.fitnessPassword.equals(p.get("password")));
            if (a == null)
                throw new Fail(401, "Correo o contraseña incorrectos");
            return Map.of("apikey", a.apikey);
        }
        if (path.equals("account/register")) {
            Account a = sessions.get(p.get("accessToken"));
            if (a == null || !a.email.equalsIgnoreCase(p.get("email")))
                throw new Fail(401, "Sesión no válida");
            if (a.apikey == null)
                fitnessAccount(a, p.get("password"));
            a.fitnessPassword = p.get("password");
            return Map.of("apikey", a.apikey);
        }
        if (path.startsWith("photos/") && photos.containsKey(path.substring(7)))
            return photos.get(path.substring(7));
        String key = ex.getRequestHeaders().getFirst("apikey");
        Account a = find(x -> x.apikey != null && x.apikey.equals(key));
        if (a == null)
            throw new Fail(401, "Clave no válida");
        boolean post = method.equals("POST");
        Matcher day = DAY.matcher(path);
        if (day.matches()) {
            String kind = day.group(1) + "/", date = date(day.group(3));
            if (!day.group(2).isEmpty()) {
                String to = date(day.group(5));
                List<String> dates = new ArrayList<>();
                for (String k : a.days.subMap(kind + date, true, kind + to, true).keySet())
                    dates.add(k.substring(kind.length()));
                return Map.of("dates", dates);
            }
            if (post) {
                Map<String, Object> stored = new LinkedHashMap<>(p);
                stored.put("date", date);
                if (p.containsKey("details"))
                    stored.put("details", JsonParser.parseString(p.get("details")));
                a.days.put(kind + date, stored);
                if (kind.equals("sport/"))
                    a.sportUpdated.put(date, LocalDate.now());
            }
            Map<String, Object> stored = a.days.get(kind + date);
            if (stored == null)
                throw new Fail(404, "Sin datos de ese día");
            return stored;
        }
        if (path.startsWith("user/sportdaysupdated/")) {
            LocalDate from = LocalDate.parse(path.substring(22), YMD);
            List<String> dates = new ArrayList<>();
            a.sportUpdated.forEach((date, when) -> {
                if (!when.isBefore(from))
                    dates.add(date);
            });
            return Map.of("dates", dates);
        }
        switch ((post ? "POST " : "GET ") + path) {
            case "POST user/person":
                a.person.putAll(p);
            case "GET user/person":
                return a.person;
            case "POST user/person/photo":
                String photo = a.person.get("id") + ".jpg";
                photos.put(photo, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
                a.person.put("photoUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/fitness/photos/" + photo);
                return a.person;
            case "POST user/person/sincronizationdata":
                a.sync.putAll(p);
            case "GET user/person/sincronizationdata":
                return a.sync;
            case "POST user/device":
                a.skus.add(p.get("serial"));
                return Map.of("devices", a.skus);
            case "POST user/previouslyconnecteddevicesandroid":
                for (JsonElement d : JsonParser.parseString(p.get("devices")).getAsJsonArray())
                    a.devices.put(d.getAsJsonObject().get("address").getAsString(), GSON.fromJson(d, Map.class));
            case "GET user/previouslyconnecteddevicesandroid":
                return Map.of("devices", a.devices.values());
            case "POST user/showrequeststatus":
                int status = Integer.parseInt(p.get("status"));
                a.showRequests.removeIf(r -> r.get("id").toString().equals(p.get("showRequestId")) && status == 2);
                a.showRequests.forEach(r -> {
                    if (r.get("id").toString().equals(p.get("showRequestId")))
                        r.put("status", status);
                });
            case "GET user/showrequests":
                return Map.of("showRequests", a.showRequests);
            case "POST user/showrequest":
                // Another account asks to see this one's data, as the other party's app does.
                Account to = find(x -> x.apikey != null && x.email.equalsIgnoreCase(p.get("email")));
                if (to == null)
                    throw new Fail(404, "No existe ninguna cuenta con este correo");
                to.showRequests.add(new LinkedHashMap<>(Map.of("id", ++ids, "status", 1, "account_from_name", a.person.get("name"))));
                return Map.of("message", "Solicitud enviada");
            default:
                throw new Fail(404, "No encontrado");
        }
    }

    private static String date(String text) {
        return LocalDate.parse(text, YMD).toString();
    }

    // ---------------------------------------------------------------- A-GPS, SKU, firmware

    private Object agps(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/agps/auth/getAccessToken":
                if (!AGPS_USER.equals(p.get("username")) || !AGPS_PASSWORD.equals(p.get("password")))
                    throw new Fail(401, "Usuario o contraseña incorrectos");
                String token = UUID.randomUUID().toString();
                agpsTokens.add(token);
                return Map.of("token", token);
            case "/agps/gps/getLatestAgpsInfo":
                if (!agpsTokens.contains(ex.getRequestHeaders().getFirst("token")))
                    throw new Fail(401, "Token no válido");
                return Map.of("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/agps/files/agps_" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".dat");
            default:
                if (!path.equals("/agps/files/agps_" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".dat"))
                    throw new Fail(404, "No encontrado");
                return Files.readAllBytes(data.resolve("agps.dat"));
        }
    }

    private Object sku(HttpExchange ex, String body) throws IOException {
        if (!SKU_TOKEN.equals(ex.getRequestHeaders().getFirst("X-Auth-Token")))
            throw new Fail(401, "Token no válido");
        String serial = JsonParser.parseString(body).getAsJsonObject().get("serial_numbers").getAsString(), sku = null;
        int best = 0;
        for (Map.Entry<String, JsonElement> e : json("sku.json").getAsJsonObject("prefixes").entrySet())
            if (serial.startsWith(e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                sku = e.getValue().getAsString();
            }
        if (sku == null)
            throw new Fail(404, "Número de serie no reconocido");
        return Map.of("sku", sku);
    }

    /** The firmware list, each with its download path (on the firmware host) and size. */
    private List<JsonObject> firmwares() throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : json("firmware.json").getAsJsonArray("firmwares")) {
            JsonObject f = e.getAsJsonObject();
            f.addProperty("fileUrl", "/" + f.get("fileName").getAsString());
            f.addProperty("size", Files.size(data.resolve(f.get("file").getAsString())));
            list.add(f);
        }
        return list;
    }

    /** Compares dotted versions part by part, so 1.10 is above 1.9. */
    private static int compare(JsonObject a, JsonObject b) {
        String[] x = a.get("version").getAsString().split("\\."), y = b.get("version").getAsString().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0)
                return d;
        }
        return 0;
    }

    // ---------------------------------------------------------------- YouTube, Yahoo, Zendesk

    private Object youtube(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.startsWith("thumb/"))
            return Files.readAllBytes(data.resolve("thumb.png"));
        if (!GOOGLE_KEY.equals(p.get("key")))
            throw new Fail(403, "Clave de API no válida");
        String thumbs = "http://" + ex.getRequestHeaders().getFirst("Host") + "/youtube/thumb/";
        // The part and pageToken parameters are ignored and no nextPageToken is returned, unlike
        // the YouTube Data API, which requires part and pages lists longer than maxResults.
        List<Object> items = new ArrayList<>();
        for (JsonElement e : json("youtube.json").getAsJsonArray("playlists")) {
            JsonObject list = e.getAsJsonObject();
            String id = list.get("id").getAsString();
            if (path.equals("v3/playlists") && List.of(p.get("id").split(",")).contains(id))
                items.add(Map.of("id", id, "snippet", snippet(list, thumbs + id)));
            if (path.equals("v3/playlistItems") && id.equals(p.get("playlistId")))
                for (JsonElement v : list.getAsJsonArray("videos")) {
                    String video = v.getAsJsonObject().get("id").getAsString();
                    Map<String, Object> snippet = snippet(v.getAsJsonObject(), thumbs + video);
                    snippet.put("resourceId", Map.of("kind", "youtube#video", "videoId", video));
                    if (items.size() < Integer.parseInt(p.getOrDefault("maxResults", "5")))
                        items.add(Map.of("snippet", snippet));
                }
        }
        return Map.of("items", items);
    }

    private static Map<String, Object> snippet(JsonObject o, String thumb) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("title", o.get("title").getAsString());
        s.put("description", o.get("description").getAsString());
        s.put("thumbnails", Map.of("default", Map.of("url", thumb + ".png"), "medium", Map.of("url", thumb + ".png")));
        return s;
    }

    /** The forecast of the data file's nearest city; the request must carry Yahoo's OAuth 1 signature. */
    private Object weather(HttpExchange ex, Map<String, String> p) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!YAHOO_APP.equals(ex.getRequestHeaders().getFirst("Yahoo-App-Id")) || auth == null)
            throw new Fail(401, "Sin autorización");
        OAuthMessage message = new OAuthMessage("GET", "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI(), OAuthMessage.decodeAuthorization(auth));
        OAuthSignatureMethod.newSigner(message, new OAuthAccessor(new OAuthConsumer(null, YAHOO_KEY, YAHOO_SECRET, null))).validate(message);
        double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
        JsonObject city = null;
        for (JsonElement e : json("weather.json").getAsJsonArray("cities"))
            if (city == null || distance(e.getAsJsonObject(), lat, lon) < distance(city, lat, lon))
                city = e.getAsJsonObject();
        List<Object> forecasts = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonElement f : city.getAsJsonArray("forecasts")) {
            LocalDate day = today.plusDays(forecasts.size());
            forecasts.add(Map.of("day", day.getDayOfWeek().toString().substring(0, 3), "date", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                    "low", f.getAsJsonArray().get(0), "high", f.getAsJsonArray().get(1), "code", f.getAsJsonArray().get(2)));
        }
        return Map.of("location", Map.of("city", city.get("city"), "region", city.get("region"), "country", "España", "lat", city.get("lat"), "long", city.get("lon")),
                "current_observation", Map.of("condition", Map.of("temperature", city.get("temperature"), "code", city.get("code")),
                        "atmosphere", Map.of("pressure", city.get("pressure"), "humidity", city.get("humidity")), "pubDate", Instant.now().getEpochSecond()),
                "forecasts", forecasts);
    }

    private static double distance(JsonObject city, double lat, double lon) {
        return Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lon").getAsDouble() - lon, 2);
    }

    private Object zendesk(String method, String path, String body) throws IOException {
        Matcher m = ZENDESK.matcher(path);
        if (!m.matches())
            throw new Fail(404, "No encontrado");
        String kind = m.group(2), id = m.group(4), sub = m.group(6);
        if (m.group(1) != null) {
            // Help centre: categories hold sections, which hold articles.
            for (JsonElement c : json("helpcenter.json").getAsJsonArray("categories")) {
                List<Object> sections = new ArrayList<>();
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject section = s.getAsJsonObject();
                    sections.add(Map.of("id", section.get("id"), "name", section.get("name")));
                    List<Object> articles = new ArrayList<>();
                    for (JsonElement e : section.getAsJsonArray("articles")) {
                        JsonObject a = e.getAsJsonObject();
                        articles.add(Map.of("id", a.get("id"), "title", a.get("title"), "body", a.get("body"), "section_id", section.get("id")));
                        if (kind.equals("articles") && a.get("id").getAsString().equals(id))
                            return sub == null ? Map.of("article", articles.get(articles.size() - 1)) : Map.of("article_attachments", List.of());
                    }
                    if (kind.equals("sections") && section.get("id").getAsString().equals(id))
                        return sub == null ? Map.of("section", sections.get(sections.size() - 1)) : Map.of("articles", articles);
                }
                if (kind.equals("categories") && c.getAsJsonObject().get("id").getAsString().equals(id))
                    return Map.of("sections", sections);
            }
            throw new Fail(404, "No encontrado");
        }
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        if (id == null && method.equals("GET"))
            return Map.of("requests", tickets);
        if (id == null) {
            JsonObject r = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("request");
            String text = r.getAsJsonObject("comment").get("body").getAsString();
            if (text.trim().isEmpty())
                throw new Fail(422, "La descripción no puede estar vacía");
            Map<String, Object> ticket = new LinkedHashMap<>(Map.of("id", ++ids, "subject", r.get("subject").getAsString(), "description", text,
                    "status", "new", "requester_id", 1, "created_at", now, "updated_at", now));
            comments.put(ticket.get("id"), new ArrayList<>(List.of(Map.of("id", ++ids, "body", text, "author_id", 1, "created_at", now))));
            tickets.add(ticket);
            return Map.of("request", ticket);
        }
        Map<String, Object> ticket = tickets.stream().filter(t -> t.get("id").toString().equals(id)).findFirst().orElseThrow(() -> new Fail(404, "No encontrado"));
        if (method.equals("PUT")) {
            String text = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("request").getAsJsonObject("comment").get("body").getAsString();
            if (text.trim().isEmpty())
                throw new Fail(422, "El comentario no puede estar vacío");
            comments.get(ticket.get("id")).add(Map.of("id", ++ids, "body", text, "author_id", 1, "created_at", now));
            ticket.put("status", "open");
            ticket.put("updated_at", now);
        }
        return "comments".equals(sub) ? Map.of("comments", comments.get(ticket.get("id"))) : Map.of("request", ticket);
    }

    // ---------------------------------------------------------------- helpers

    private Account find(Predicate<Account> test) {
        return accounts.stream().filter(test).findFirst().orElse(null);
    }

    private JsonObject json(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name))).getAsJsonObject();
    }

    /** The parts of a multipart form by name, each part's bytes one char a byte (ISO-8859-1). */
    private static Map<String, String> parts(byte[] raw, String type) {
        Map<String, String> map = new HashMap<>();
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + type.replaceAll(".*boundary=([^;]+).*", "$1")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head)
                map.put(name.group(1), part.substring(head + 4, part.length() - 2)); // without the line end before the next boundary
        }
        return map;
    }

    /** key=value&... decoded; null or empty gives an empty map. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }
}
