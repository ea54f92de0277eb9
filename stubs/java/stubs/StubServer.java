// Stand-in, on one local port, for the two outside servers the app talks to:
// - an Xtream Codes IPTV server: GET /player_api.php (account, categories, streams, series info, short EPG)
//   and stream files under /live/, /movie/, /series/ (+ /images/ for icons and covers);
// - the app maker's backend: /api/app/check-device (a licence server: it always refuses),
//   /api/app/version and /api/app/backup/{save,restore,reset} (backups kept in memory).
// Data: xtream-data.json beside this file. Plain JDK: java stubs/java/stubs/StubServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public final class StubServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOw8soCAAGwAO8c/xkdAAAAAElFTkSuQmCC");
    private final HttpServer http;
    private final Map<String, Object> data;
    private final Map<String, String> backups = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        data = (Map<String, Object>) new Json(readData()).value();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-ins on http://127.0.0.1:" + s.port() + "/");
    }

    private static String readData() throws IOException {
        InputStream res = StubServer.class.getResourceAsStream("xtream-data.json");
        try (InputStream in = res != null ? res
                : Files.newInputStream(Path.of(System.getProperty("stubs.data", "stubs/java/stubs/xtream-data.json")))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String host = x.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/api/app/")) {
                backend(x, path.substring(9), base);
            } else if (path.equals("/player_api.php")) {
                sendJson(x, 200, playerApi(query(x.getRequestURI().getRawQuery()), base), base);
            } else if (path.startsWith("/images/")) {
                send(x, 200, "image/png", PNG);
            } else {
                stream(x, path.split("/+")); // repeated slashes count as one, as web servers merge them
            }
        } catch (RuntimeException e) {
            // Any runtime failure while handling, such as a missing field, a bad number or a
            // malformed JSON body, becomes a 400 JSON reply that carries the exception text; the
            // stub has no finer error handling than this.
            sendJson(x, 400, obj("success", false, "message", "Bad request: " + e), "");
        } finally {
            x.close();
        }
    }

    private Object playerApi(Map<String, String> q, String base) {
        if (!loggedIn(q.get("username"), q.get("password"))) {
            return obj("user_info", obj("auth", 0));
        }
        String cat = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "": return account(base);
            case "get_live_categories": return data.get("live_categories");
            case "get_vod_categories": return data.get("vod_categories");
            case "get_series_categories": return data.get("series_categories");
            case "get_live_streams": return items("live_streams", cat, "live");
            case "get_vod_streams": return items("vod_streams", cat, "movie");
            case "get_series": return items("series", cat, null);
            case "get_series_info": return seriesInfo(q.get("series_id"));
            case "get_short_epg": return shortEpg(q.get("stream_id"), q.get("limit"));
            default: return List.of();
        }
    }

    private boolean loggedIn(String user, String pass) {
        Map<String, Object> u = (Map<String, Object>) data.get("user");
        return u.get("username").equals(user) && u.get("password").equals(pass);
    }

    private Object account(String base) {
        Map<String, Object> u = (Map<String, Object>) data.get("user");
        Map<String, Object> s = (Map<String, Object>) data.get("server");
        long now = System.currentTimeMillis() / 1000;
        long days = ((Number) u.get("valid_days")).longValue();
        String hostPort = base.substring(7);
        int colon = hostPort.lastIndexOf(':');
        // Expiry and creation dates are recomputed from the clock on each call (valid_days ahead
        // and 30 days back), and active_cons is always "0", so this account never ages or fills
        // up, unlike a real Xtream account, whose dates and connection count are stored.
        return obj("user_info", obj("username", u.get("username"), "password", u.get("password"), "message", "",
                        "auth", 1, "status", u.get("status"), "exp_date", String.valueOf(now + days * 86400),
                        "is_trial", u.get("is_trial"), "active_cons", "0", "created_at", String.valueOf(now - 30 * 86400),
                        "max_connections", u.get("max_connections"), "allowed_output_formats", List.of("m3u8", "ts")),
                "server_info", obj("url", colon < 0 ? hostPort : hostPort.substring(0, colon),
                        "port", colon < 0 ? "80" : hostPort.substring(colon + 1), "https_port", "443",
                        "server_protocol", s.get("server_protocol"), "rtmp_port", "8880", "timezone", s.get("timezone"),
                        "timestamp_now", now, "time_now", time(now)));
    }

    /** A list as Xtream gives it, filtered by category_id when given. */
    private List<Object> items(String key, String cat, String type) {
        List<Object> out = new ArrayList<>();
        List<Object> all = (List<Object>) data.get(key);
        for (Object o : all) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (cat != null && !cat.equals(m.get("category_id"))) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("num", all.indexOf(o) + 1);
            r.put("name", m.get("name"));
            if (type == null) {
                r.putAll(obj("series_id", m.get("series_id"), "cover", "{base}/images/series/" + m.get("series_id") + ".png"));
                for (String k : new String[] {"plot", "genre", "releaseDate", "rating"}) r.put(k, m.get(k));
                r.putAll(obj("rating_5based", rating5(m.get("rating")), "category_id", m.get("category_id")));
            } else {
                r.putAll(obj("stream_type", type, "stream_id", m.get("stream_id"),
                        "stream_icon", "{base}/images/" + type + "/" + m.get("stream_id") + ".png",
                        "added", "1700000000", "category_id", m.get("category_id")));
                if (type.equals("live")) {
                    r.putAll(obj("epg_channel_id", m.get("epg_channel_id"), "tv_archive", 0, "tv_archive_duration", 0));
                } else {
                    r.putAll(obj("rating", m.get("rating"), "rating_5based", rating5(m.get("rating")), "plot", m.get("plot"),
                            "container_extension", m.get("container_extension")));
                }
            }
            out.add(r);
        }
        return out;
    }

    private static Object rating5(Object rating) {
        String s = (String) rating;
        return s == null || s.isEmpty() ? 0 : Math.round(Double.parseDouble(s) * 5) / 10.0;
    }

    private Map<String, Object> find(String key, String idKey, String id) {
        for (Object o : (List<Object>) data.get(key)) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (String.valueOf(m.get(idKey)).equals(id)) return m;
        }
        return null;
    }

    private Object seriesInfo(String id) {
        Map<String, Object> s = find("series", "series_id", id);
        if (s == null) return obj("seasons", List.of(), "info", obj(), "episodes", obj());
        String cover = "{base}/images/series/" + id + ".png";
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Object o : (List<Object>) s.get("seasons")) {
            Map<String, Object> season = (Map<String, Object>) o;
            long n = ((Number) season.get("season_number")).longValue();
            List<Object> eps = new ArrayList<>();
            for (Object e : (List<Object>) season.get("episodes")) {
                List<Object> ep = (List<Object>) e;
                long secs = ((Number) ep.get(2)).longValue();
                // Episode numbers follow list order, and every episode is mp4 with an empty plot
                // and the series cover as its image, where a real server lists each episode's own
                // extension and artwork.
                eps.add(obj("id", String.valueOf(ep.get(0)), "episode_num", eps.size() + 1,
                        "title", String.format("%s - S%02dE%02d - %s", s.get("name"), n, eps.size() + 1, ep.get(1)),
                        "container_extension", "mp4",
                        "info", obj("duration_secs", secs, "duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                                "movie_image", cover, "plot", ""),
                        "season", n));
            }
            seasons.add(obj("air_date", s.get("releaseDate"), "episode_count", eps.size(), "id", n,
                    "name", "Season " + n, "overview", "", "season_number", n, "cover", cover));
            episodes.put(String.valueOf(n), eps);
        }
        return obj("seasons", seasons,
                "info", obj("name", s.get("name"), "cover", cover, "plot", s.get("plot"), "genre", s.get("genre"),
                        "releaseDate", s.get("releaseDate"), "rating", s.get("rating"), "rating_5based", rating5(s.get("rating")),
                        "episode_run_time", "45", "category_id", s.get("category_id")),
                "episodes", episodes);
    }

    /**
     * The programme on now and the ones after it; slots are aligned to the clock, so "now" always exists. Titles and
     * descriptions are base64 of their UTF-8 bytes, as Xtream servers send them.
     */
    private Object shortEpg(String streamId, String limit) {
        Map<String, Object> ch = find("live_streams", "stream_id", streamId);
        List<Object> out = new ArrayList<>();
        if (ch != null) {
            List<Object> titles = (List<Object>) ch.get("programmes");
            long slot = ((Number) ch.get("slot_minutes")).longValue() * 60;
            long k = System.currentTimeMillis() / 1000 / slot;
            int n = limit == null || limit.isEmpty() ? 4 : Integer.parseInt(limit);
            for (long i = k; i < k + n; i++) {
                long start = i * slot;
                // Listings are made up from the channel's title list, cycling by slot index, with
                // empty descriptions, epg_id "1" and lang "en", not taken from a guide feed as on
                // a real server; with 30-minute slots, slot is 1800 and each title index is i %
                // titles.size().
                out.add(obj("id", String.valueOf(i), "epg_id", "1", "title", base64((String) titles.get((int) (i % titles.size()))),
                        "lang", "en", "start", time(start), "end", time(start + slot), "description", base64(""),
                        "channel_id", ch.get("epg_channel_id"),
                        "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(start + slot)));
            }
        }
        return obj("epg_listings", out);
    }

    /** /live|movie|series/user/pass/ID.ext: a one-segment playlist for .m3u8, else a clip in MPEG-TS. */
    private void stream(HttpExchange x, String[] p) throws IOException {
        int dot = p.length == 5 ? p[4].lastIndexOf('.') : -1;
        String id = dot > 0 ? p[4].substring(0, dot) : null;
        // The path must split into exactly five parts, since "/live/u/p/1.ts" gives an empty first
        // part, and only the credentials and the id are checked; beyond .m3u8 the extension is
        // ignored, so any other extension gets the same silent TS clip, unlike a real server,
        // which serves the item's own media.
        boolean known = id != null && loggedIn(p[2], p[3]) && switch (p[1]) {
            case "live" -> find("live_streams", "stream_id", id) != null;
            case "movie" -> find("vod_streams", "stream_id", id) != null;
            case "series" -> episodeIds().contains(id);
            default -> false;
        };
        if (!known) {
            send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (p[4].endsWith(".m3u8")) {
            String m3u = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + CLIP_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:"
                    + CLIP_SECONDS + ".0,\n" + id + ".ts\n" + (p[1].equals("live") ? "" : "#EXT-X-ENDLIST\n");
            send(x, 200, "application/vnd.apple.mpegurl", m3u.getBytes(StandardCharsets.UTF_8));
        } else {
            send(x, 200, "video/mp2t", mpegTs(CLIP_SECONDS));
        }
    }

    static final int CLIP_SECONDS = 10;
    private static final int PMT_PID = 0x1000, AUDIO_PID = 0x100;

    /**
     * An MPEG transport stream of the given length: a PAT, a PMT naming one MPEG-1 Layer III audio stream
     * (stream type 3, which also carries the PCR), then that stream's PES packets, each with its PTS and a PCR.
     * The audio is silence: mono 48 kHz frames at 32 kbit/s (96 bytes, 1152 samples each) whose side
     * information is all zero, so they hold no coded samples.
     */
    static byte[] mpegTs(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] counters = new int[2];
        packetize(out, 0, psi(0x00, 0x0001, new byte[] {0x00, 0x01, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID}),
                counters, 0, -1);
        packetize(out, PMT_PID, psi(0x02, 0x0001, new byte[] {(byte) (0xE0 | AUDIO_PID >> 8), (byte) AUDIO_PID,
                (byte) 0xF0, 0x00, 0x03, (byte) (0xE0 | AUDIO_PID >> 8), (byte) AUDIO_PID, (byte) 0xF0, 0x00}),
                counters, 1, -1);
        int[] audioCounter = new int[1];
        byte[] frame = new byte[96];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = 0x14; frame[3] = (byte) 0xC0;
        int frames = seconds * 48000 / 1152 + 1, perPes = 8;
        for (int f = 0; f < frames; f += perPes) {
            long pts = 90000 + f * 2160L; // 1152 samples at 48 kHz are 2160 ticks of the 90 kHz clock
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            int n = Math.min(perPes, frames - f);
            int length = 8 + n * frame.length;
            pes.writeBytes(new byte[] {0, 0, 1, (byte) 0xC0, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | pts >> 29 & 0x0E), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)});
            for (int i = 0; i < n; i++) pes.writeBytes(frame);
            packetize(out, AUDIO_PID, pes.toByteArray(), audioCounter, 0, pts - 9000);
        }
        return out.toByteArray();
    }

    /** A PSI section (PAT or PMT) after its pointer field, with the section header and CRC-32. */
    private static byte[] psi(int tableId, int idExtension, byte[] body) {
        int length = 5 + body.length + 4;
        byte[] b = new byte[1 + 3 + length];
        byte[] head = {0, (byte) tableId, (byte) (0xB0 | length >> 8), (byte) length, (byte) (idExtension >> 8),
                (byte) idExtension, (byte) 0xC1, 0, 0};
        System.arraycopy(head, 0, b, 0, head.length);
        System.arraycopy(body, 0, b, head.length, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < b.length - 4; i++) {
            crc ^= (b[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) b[b.length - 4 + i] = (byte) (crc >> 24 - 8 * i);
        return b;
    }

    /** Splits a payload into 188-byte packets; the first gets the PCR when pcr >= 0, the last is filled by stuffing. */
    private static void packetize(ByteArrayOutputStream out, int pid, byte[] payload, int[] counters, int c, long pcr) {
        for (int off = 0; off < payload.length; pcr = -1) {
            int adaptation = pcr >= 0 ? 8 : 0;
            int n = Math.min(payload.length - off, 184 - adaptation);
            adaptation = 184 - n;
            byte[] p = new byte[188];
            Arrays.fill(p, (byte) 0xFF);
            p[0] = 0x47;
            p[1] = (byte) ((off == 0 ? 0x40 : 0) | pid >> 8);
            p[2] = (byte) pid;
            p[3] = (byte) ((adaptation > 0 ? 0x30 : 0x10) | counters[c]++ & 0x0F);
            if (adaptation > 0) {
                p[4] = (byte) (adaptation - 1);
                if (adaptation > 1) p[5] = (byte) (pcr >= 0 ? 0x10 : 0);
                if (pcr >= 0) {
                    byte[] clock = {(byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1),
                            (byte) (pcr << 7 | 0x7E), 0};
                    System.arraycopy(clock, 0, p, 6, 6);
                }
            }
            System.arraycopy(payload, off, p, 4 + adaptation, n);
            off += n;
            out.writeBytes(p);
        }
    }

    private List<String> episodeIds() {
        List<String> ids = new ArrayList<>();
        for (Object s : (List<Object>) data.get("series"))
            for (Object season : (List<Object>) ((Map<String, Object>) s).get("seasons"))
                for (Object e : (List<Object>) ((Map<String, Object>) season).get("episodes"))
                    ids.add(String.valueOf(((List<Object>) e).get(0)));
        return ids;
    }

    private void backend(HttpExchange x, String op, String base) throws IOException {
        boolean post = x.getRequestMethod().equals("POST");
        Map<String, Object> version = (Map<String, Object>) data.get("version");
        if (op.equals("version") && !post) {
            sendJson(x, 200, version, base);
            return;
        }
        boolean known = List.of("check-device", "backup/save", "backup/restore", "backup/reset").contains(op);
        if (!post || !known) {
            sendJson(x, known || op.equals("version") ? 405 : 404, obj("success", false, "message", "Not found"), base);
            return;
        }
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (op.equals("check-device")) {
            // The licence check always refuses, whatever the request carries.
            Object appVersion = null;
            try {
                appVersion = ((Map<String, Object>) new Json(body).value()).get("app_version");
            } catch (RuntimeException ignored) {
            }
            long now = System.currentTimeMillis();
            sendJson(x, 200, obj("success", false, "status", "expired",
                    "message", "No active licence for this device.",
                    "expiry_date", time("yyyy-MM-dd'T'HH:mm:ss'Z'", now - 86400000L), "days_remaining", 0,
                    "update_available", appVersion != null && !appVersion.equals(version.get("version")),
                    "latest_version", version.get("version"), "apk_url", version.get("download_url"),
                    "force_update", false, "server_time", now), base);
            return;
        }
        Map<String, Object> req = (Map<String, Object>) new Json(body).value();
        Object device = req.get("device_id");
        if (!(device instanceof String) || op.equals("backup/save") && !(req.get("backup_data") instanceof Map)) {
            sendJson(x, 400, obj("success", false, "message", "device_id and backup_data are required"), base);
        } else if (op.equals("backup/save")) {
            // Backups live only in this map, keyed by device_id, so they are lost when the process
            // stops, and a later save for the same device replaces the earlier one.
            backups.put((String) device, json(req.get("backup_data")));
            sendJson(x, 200, obj("success", true, "message", "Backup saved"), base);
        } else if (op.equals("backup/reset")) {
            backups.remove(device);
            sendJson(x, 200, obj("success", true, "message", "Backup deleted"), base);
        } else if (backups.containsKey(device)) {
            // Restore answers with the saved backup_data JSON itself, with no success field around
            // it.
            send(x, 200, "application/json", backups.get(device).getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(x, 404, obj("success", false, "message", "No backup found for this device"), base);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String time(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String time(long epochSeconds) {
        return time("yyyy-MM-dd HH:mm:ss", epochSeconds * 1000);
    }

    private static void sendJson(HttpExchange x, int code, Object body, String base) throws IOException {
        send(x, code, "application/json", json(body).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object v) {
        return write(new StringBuilder(), v).toString();
    }

    private static StringBuilder write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                write(b, String.valueOf(e.getKey()));
                write(b.append(':'), e.getValue());
                b.append(',');
            }
            b.setLength(b.length() - (b.charAt(b.length() - 1) == ',' ? 1 : 0));
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            for (Object o : (List<?>) v) write(b, o).append(',');
            b.setLength(b.length() - (b.charAt(b.length() - 1) == ',' ? 1 : 0));
            b.append(']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(v); // numbers, booleans, null
        }
        return b;
    }

    /** A small JSON reader: objects, arrays, strings, numbers (Long or Double), true, false, null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (take('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (take('}')) return m;
                do {
                    skip();
                    String k = str();
                    want(':');
                    m.put(k, value());
                } while (take(','));
                want('}');
                return m;
            }
            if (take('[')) {
                List<Object> l = new ArrayList<>();
                if (take(']')) return l;
                do l.add(value()); while (take(','));
                want(']');
                return l;
            }
            if (c == '"') return str();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String t = s.substring(st, i);
            if (t.isEmpty()) throw new IllegalArgumentException("JSON at " + st);
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
        }

        private String str() {
            want('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    int k = "btnfr".indexOf(c = s.charAt(i++));
                    if (c == 'u') c = (char) Integer.parseInt(s.substring(i, i += 4), 16);
                    else if (k >= 0) c = "\b\t\n\f\r".charAt(k);
                }
                b.append(c);
            }
            return b.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean take(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void want(char c) {
            if (!take(c)) throw new IllegalArgumentException("JSON at " + i);
        }
    }
}
