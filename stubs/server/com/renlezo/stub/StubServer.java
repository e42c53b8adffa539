/*
 * Stand-in for the app's backend API server (which can't be had here): a small in-memory replacement that runs on this machine.
 *
 * It serves the /api/v1/ endpoints the app calls (auth, profile, devices, store, downloads,
 * study access check, content feedback, update check) with real in-memory state: users,
 * mailed codes, sessions, devices, unlocks and feedback live in this process and vanish when it
 * stops. The product catalogue and the newest app version come from catalog.json (system
 * property renlezo.stubCatalog, else stubs/catalog.json relative to the working directory).
 *
 * Built on com.sun.net.httpserver and Gson only. JSON keys are the app's DTO field names
 * (snake_case). Every error answers {"detail": "<message>"} with a non-2xx status.
 * "Mailed" verification codes are printed to System.out.
 */
package com.renlezo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final String API_PREFIX = "/api/v1/";
    private static final int DEFAULT_PORT = 8765;
    private static final long CODE_TTL_MILLIS = 10 * 60 * 1000L;
    private static final int MAX_DEVICES = 3;
    private static final int ACCESS_RECHECK_SECONDS = 600;
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_NICKNAME_LENGTH = 20;
    private static final String PURPOSE_REGISTER = "register";
    private static final String PURPOSE_RESET = "password-reset";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create(); // kept reports: 7 stays 7, not 7.0
    private final SecureRandom random = new SecureRandom();
    private final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();
    private final Object lifecycle = new Object(); // start/stop; not the state lock (stop joins handler threads)
    private volatile HttpServer server;

    // ---- in-memory state; every access holds the lock on this ----
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByWechatCode = new HashMap<>();
    private final Map<String, MailedCode> pendingCodes = new HashMap<>(); // key: purpose + " " + email
    private final Map<String, String> lastMailedCode = new HashMap<>();   // email -> last code sent
    private final Map<String, Session> sessionsByRefreshToken = new HashMap<>();
    private final Map<String, AccessToken> accessTokens = new HashMap<>();
    private final List<Map<String, Object>> feedbackReports = new ArrayList<>();
    private long nextUserId = 1;
    private long nextFeedbackId = 1;
    private long accessTokenSeconds = 3600;

    // ------------------------------------------------------------------ public API

    /** Loads the catalogue from -Drenlezo.stubCatalog, else stubs/catalog.json. */
    public StubServer() {
        this(Path.of(System.getProperty("renlezo.stubCatalog", "stubs/catalog.json")));
    }

    public StubServer(Path catalogFile) {
        try (Reader reader = Files.newBufferedReader(catalogFile, StandardCharsets.UTF_8)) {
            Catalog loaded = gson.fromJson(reader, Catalog.class);
            if (loaded == null || loaded.app_version == null) {
                throw new IllegalStateException("catalogue has no app_version: " + catalogFile.toAbsolutePath());
            }
            this.catalog = loaded;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read catalogue " + catalogFile.toAbsolutePath(), e);
        }
        defineRoutes();
    }

    /** Binds 127.0.0.1 on a free port. */
    public StubServer start() {
        return start(0);
    }

    public StubServer start(int port) {
        synchronized (lifecycle) {
            if (server != null) throw new IllegalStateException("already started");
            HttpServer created;
            try {
                created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
            }
            created.createContext("/", this::handle);
            created.start();
            server = created;
            return this;
        }
    }

    public void stop() {
        synchronized (lifecycle) {
            if (server != null) {
                server.stop(0);
                server = null;
            }
        }
    }

    public int port() {
        HttpServer running = server;
        if (running == null) throw new IllegalStateException("not started");
        return running.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last code "mailed" to this email (any purpose), or null if none was sent. */
    public synchronized String lastCode(String email) {
        return lastMailedCode.get(normalizeEmail(email));
    }

    /** Makes the registered user with this email a beta tester (every product counts as unlocked). */
    public synchronized void makeBetaTester(String email) {
        User user = usersByEmail.get(normalizeEmail(email));
        if (user == null) throw new IllegalArgumentException("no user registered with " + email);
        user.betaTester = true;
    }

    /** A copy of the content-error reports received so far, oldest first. */
    public synchronized List<Map<String, Object>> feedback() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> report : feedbackReports) copy.add(new LinkedHashMap<>(report));
        return copy;
    }

    /** Replaces the newest app version the update check offers. */
    public synchronized void setNewestVersion(int versionCode, String versionName) {
        catalog.app_version.version_code = versionCode;
        catalog.app_version.version_name = versionName;
    }

    /** Lifetime of newly issued access tokens (default 3600 s), e.g. to test expiry. */
    public synchronized void setAccessTokenLifetimeSeconds(long seconds) {
        if (seconds < 0) throw new IllegalArgumentException("negative lifetime");
        accessTokenSeconds = seconds;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer stub = new StubServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Renlezo stand-in API server listening on " + stub.baseUrl());
        System.out.println("Point the app at it with -Drenlezo.apiBaseUrl=" + stub.baseUrl());
    }

    // ------------------------------------------------------------------ routing

    private void defineRoutes() {
        // Auth (no bearer token)
        route("POST", "auth/email/register/send-code", false, c -> sendCode(c, PURPOSE_REGISTER));
        route("POST", "auth/email/password-reset/send-code", false, c -> sendCode(c, PURPOSE_RESET));
        route("POST", "auth/email/register", false, this::register);
        route("POST", "auth/email/login", false, this::emailLogin);
        route("POST", "auth/email/password-reset", false, this::resetPassword);
        route("POST", "auth/wechat/login", false, this::wechatLogin);
        route("POST", "auth/refresh", false, this::refresh);
        route("POST", "auth/logout", false, this::logout);
        // Account
        route("GET", "users/me", true, c -> profile(c.user));
        route("PATCH", "users/me/nickname", true, this::updateNickname);
        route("POST", "users/activate", true, this::activate);
        route("GET", "devices", true, this::listDevices);
        route("DELETE", "devices/([^/]+)", true, this::revokeDevice);
        // Store and study
        route("GET", "products/books", true, this::listBooks);
        route("GET", "products/card-books", true, this::listCardBooks);
        route("POST", "orders/free-unlock", true, this::freeUnlock);
        route("GET", "products/books/([^/]+)/units", true, this::listUnits);
        route("GET", "products/books/([^/]+)/download", true, this::downloadBook);
        route("GET", "products/card-books/([^/]+)/download", true, this::downloadCardBook);
        route("POST", "study/access/check", true, this::checkStudyAccess);
        route("POST", "feedback/content-errors", true, this::contentFeedback);
        route("GET", "app/update/check", false, this::checkUpdate);
    }

    private void route(String method, String pathRegex, boolean needsAuth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), needsAuth, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            synchronized (this) {
                answer = dispatch(exchange, new String(body, StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            status = e.status;
            answer = obj("detail", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = obj("detail", "internal error: " + e);
        }
        System.out.println("[http] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange, String body) {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(API_PREFIX)) throw new ApiError(404, "Not Found");
        String apiPath = path.substring(API_PREFIX.length());
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(apiPath);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            Call call = new Call(exchange, m, body);
            if (route.needsAuth) {
                call.user = authenticate(exchange);
                recordDevice(call);
            }
            return route.handler.handle(call);
        }
        throw pathKnown ? new ApiError(405, "Method Not Allowed") : new ApiError(404, "Not Found");
    }

    private User authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw new ApiError(401, "缺少登录凭证");
        }
        String tokenText = header.substring(7).trim();
        AccessToken token = accessTokens.get(tokenText);
        if (token == null) throw new ApiError(401, "登录凭证无效");
        if (System.currentTimeMillis() >= token.expiresAtMillis()) {
            accessTokens.remove(tokenText);
            throw new ApiError(401, "登录凭证已过期");
        }
        return token.session().user();
    }

    /** Records the calling device (X-Device-* headers) for the signed-in user. */
    private void recordDevice(Call c) {
        String deviceId = c.deviceId();
        if (deviceId == null) return;
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        Device device = c.user.devices.computeIfAbsent(deviceId, id -> new Device(id, now));
        device.name = c.header("X-Device-Name");
        device.platform = c.header("X-Platform");
        device.appVersion = c.header("X-App-Version");
        device.lastSeen = now;
    }

    // ------------------------------------------------------------------ auth

    private Object sendCode(Call c, String purpose) {
        String email = c.email();
        boolean registered = usersByEmail.containsKey(email);
        if (purpose.equals(PURPOSE_REGISTER) && registered) throw new ApiError(409, "该邮箱已注册，请直接登录");
        if (purpose.equals(PURPOSE_RESET) && !registered) throw new ApiError(404, "该邮箱尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(purpose + " " + email, new MailedCode(code, System.currentTimeMillis() + CODE_TTL_MILLIS));
        lastMailedCode.put(email, code);
        System.out.println("[mail] to " + email + " (" + purpose + "): your verification code is " + code);
        return obj("success", true, "message", "验证码已发送至 " + email + "，10 分钟内有效");
    }

    /** Checks and uses up the code mailed to this email for this purpose; 400 if wrong or expired. */
    private void consumeCode(String purpose, String email, String code) {
        String key = purpose + " " + email;
        MailedCode mailed = pendingCodes.get(key);
        if (mailed == null || code == null || System.currentTimeMillis() > mailed.expiresAtMillis()
                || !mailed.code().equals(code.trim())) {
            throw new ApiError(400, "验证码错误或已过期");
        }
        pendingCodes.remove(key);
    }

    private Object register(Call c) {
        String email = c.email();
        String password = c.password("password");
        if (usersByEmail.containsKey(email)) throw new ApiError(409, "该邮箱已注册，请直接登录");
        consumeCode(PURPOSE_REGISTER, email, c.optString("code"));
        User user = newUser(email.substring(0, email.indexOf('@')));
        user.email = email;
        setPassword(user, password);
        usersByEmail.put(email, user);
        return login(user, c);
    }

    private Object emailLogin(Call c) {
        String email = c.email();
        String password = c.optString("password");
        User user = usersByEmail.get(email);
        if (user == null || password == null || !hash(user.salt, password).equals(user.passwordHash)) {
            throw new ApiError(401, "邮箱或密码错误");
        }
        return login(user, c);
    }

    private Object resetPassword(Call c) {
        String email = c.email();
        String newPassword = c.password("new_password");
        User user = usersByEmail.get(email);
        if (user == null) throw new ApiError(404, "该邮箱尚未注册");
        consumeCode(PURPOSE_RESET, email, c.optString("code"));
        setPassword(user, newPassword);
        return obj("success", true);
    }

    /**
     * NOT the real WeChat sign-in: exchanging the code with WeChat's servers is not rebuilt here.
     * This plain stand-in signs in one user per distinct non-blank code (same code, same user).
     */
    private Object wechatLogin(Call c) {
        String code = c.optString("code");
        if (code == null || code.isBlank()) throw new ApiError(400, "微信授权码为空");
        User user = usersByWechatCode.get(code);
        if (user == null) {
            user = newUser(null);
            user.nickname = "微信用户" + user.id;
            String digest = hash("wechat", code);
            user.wechatOpenId = "stub-openid-" + digest.substring(0, 16);
            user.wechatUnionId = "stub-unionid-" + digest.substring(16, 32);
            usersByWechatCode.put(code, user);
        }
        return login(user, c);
    }

    private Object refresh(Call c) {
        Session session = sessionFor(c.optString("refresh_token"));
        String access = issueAccessToken(session);
        return obj("access_token", access, "expires_in", accessTokenSeconds);
    }

    private Object logout(Call c) {
        Session session = sessionFor(c.optString("refresh_token"));
        sessionsByRefreshToken.remove(session.refreshToken());
        accessTokens.values().removeIf(t -> t.session() == session);
        return obj("success", true);
    }

    private Session sessionFor(String refreshToken) {
        Session session = refreshToken == null ? null : sessionsByRefreshToken.get(refreshToken);
        if (session == null) throw new ApiError(401, "refresh token 无效或已退出登录");
        return session;
    }

    /** Opens a session (refresh token) with its first access token; answers LoginResponseDto. */
    private Object login(User user, Call c) {
        Session session = new Session(user, randomToken());
        sessionsByRefreshToken.put(session.refreshToken(), session);
        String access = issueAccessToken(session);
        c.user = user;
        recordDevice(c);
        return obj("access_token", access, "refresh_token", session.refreshToken(),
                "expires_in", accessTokenSeconds, "user", authUser(user));
    }

    private String issueAccessToken(Session session) {
        String token = randomToken();
        accessTokens.put(token, new AccessToken(session, System.currentTimeMillis() + accessTokenSeconds * 1000));
        return token;
    }

    private User newUser(String nickname) {
        User user = new User(nextUserId++);
        user.nickname = nickname;
        return user;
    }

    private void setPassword(User user, String password) {
        user.salt = randomToken().substring(0, 16);
        user.passwordHash = hash(user.salt, password);
    }

    private Map<String, Object> authUser(User u) {
        return obj("id", u.id, "nickname", u.nickname, "avatar_url", u.avatarUrl,
                "wechat_open_id", u.wechatOpenId, "wechat_union_id", u.wechatUnionId,
                "is_beta_tester", u.betaTester);
    }

    // ------------------------------------------------------------------ account

    private Map<String, Object> profile(User u) {
        return obj("id", u.id, "nickname", u.nickname, "avatar_url", u.avatarUrl, "is_beta_tester", u.betaTester);
    }

    private Object updateNickname(Call c) {
        String nickname = c.optString("nickname");
        nickname = nickname == null ? "" : nickname.trim();
        if (nickname.isEmpty() || nickname.length() > MAX_NICKNAME_LENGTH) {
            throw new ApiError(422, "昵称需为 1-" + MAX_NICKNAME_LENGTH + " 个字符");
        }
        c.user.nickname = nickname;
        return profile(c.user);
    }

    /**
     * Activation is a licence check that this replacement does not perform: it always refuses,
     * whatever the code. A user becomes a beta tester only through makeBetaTester().
     */
    private Object activate(Call c) {
        throw new ApiError(400, "激活失败：此替代服务器不受理激活码");
    }

    private Object listDevices(Call c) {
        String current = c.deviceId();
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Device d : c.user.devices.values()) {
            devices.add(obj("device_id", d.id, "device_name", d.name, "platform", d.platform,
                    "app_version", d.appVersion, "first_seen_at", d.firstSeen, "last_seen_at", d.lastSeen,
                    "is_current", d.id.equals(current)));
        }
        return obj("devices", devices, "max_devices", MAX_DEVICES, "current_device_id", current);
    }

    private Object revokeDevice(Call c) {
        if (c.user.devices.remove(c.pathParam(1)) == null) throw new ApiError(404, "设备不存在");
        return obj("success", true);
    }

    // ------------------------------------------------------------------ store and study

    private boolean isUnlocked(User u, String productId) {
        return u.betaTester || u.unlockedProducts.contains(productId);
    }

    private Object listBooks(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Book b : sorted(catalog.books, Comparator.comparingInt(b -> b.display_order))) {
            boolean unlocked = isUnlocked(c.user, b.product_id);
            int total = b.units.stream().mapToInt(u -> u.words.size()).sum();
            out.add(obj("product_id", b.product_id, "book_name", b.book_name, "price", b.price,
                    "description", b.description, "trial_enabled", b.trial_enabled, "trial_limit", b.trial_limit,
                    "display_order", b.display_order, "cover_url", b.cover_url,
                    "is_unlocked", unlocked, "can_study", unlocked,
                    // Study progress is not tracked by this server: nothing learned yet.
                    "progress", obj("total_count", total, "learned_count", 0, "new_count", total, "review_count", 0)));
        }
        return out;
    }

    private Object listCardBooks(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (CardBook b : sorted(catalog.card_books, Comparator.comparingInt(b -> b.display_order))) {
            out.add(obj("product_id", b.product_id, "book_name", b.book_name, "price", b.price,
                    "description", b.description, "display_order", b.display_order,
                    "is_unlocked", isUnlocked(c.user, b.product_id), "total_count", b.cards.size()));
        }
        return out;
    }

    private Object freeUnlock(Call c) {
        String productId = c.requiredString("product_id");
        String price = priceOf(productId);
        if (price == null) throw new ApiError(404, "商品不存在");
        if (!isFree(price)) {
            return obj("success", false, "message", "该商品不是免费商品（¥" + price + "），无法免费解锁");
        }
        if (!c.user.unlockedProducts.add(productId)) {
            return obj("success", true, "message", "该商品已解锁");
        }
        return obj("success", true, "message", "解锁成功");
    }

    private Object listUnits(Call c) {
        Book book = unlockedBook(c);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Unit u : sorted(book.units, Comparator.comparingInt(u -> u.unit_order))) {
            out.add(obj("id", u.id, "unit_key", u.unit_key, "unit_name", u.unit_name,
                    "unit_order", u.unit_order, "word_count", u.words.size()));
        }
        return out;
    }

    private Object downloadBook(Call c) {
        Book book = unlockedBook(c);
        String unitParam = c.query("unitId");
        Long unitId = null;
        if (unitParam != null && !unitParam.isBlank()) {
            try {
                unitId = Long.parseLong(unitParam.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(422, "unitId 须为整数");
            }
            if (findUnit(book, unitId) == null) throw new ApiError(404, "该词书没有此单元");
        }
        List<Map<String, Object>> words = new ArrayList<>();
        for (Unit u : sorted(book.units, Comparator.comparingInt(u -> u.unit_order))) {
            if (unitId != null && u.id != unitId) continue;
            for (Word w : u.words) {
                words.add(obj("id", w.id, "word", w.word, "meaning", w.meaning, "pronunciation", w.pronunciation,
                        "unit_id", u.id, "unit_name", u.unit_name, "root_affix", w.root_affix,
                        "term_definition", w.term_definition, "note", w.note, "example", w.example,
                        "example_translation", w.example_translation));
            }
        }
        return obj("product_id", book.product_id, "words", words);
    }

    private Object downloadCardBook(Call c) {
        CardBook book = findCardBook(c.pathParam(1));
        if (book == null) throw new ApiError(404, "卡片书不存在");
        requireUnlocked(c.user, book.product_id);
        return obj("product_id", book.product_id, "cards", book.cards);
    }

    private Object checkStudyAccess(Call c) {
        String productId = c.requiredString("product_id");
        String mode = c.requiredString("mode");
        Long unitId = c.optLong("unit_id");
        Book book = findBook(productId);
        if (book == null && findCardBook(productId) == null) throw new ApiError(404, "商品不存在");
        if (unitId != null && (book == null || findUnit(book, unitId) == null)) {
            throw new ApiError(404, "该词书没有此单元");
        }
        requireUnlocked(c.user, productId);
        return obj("product_id", productId, "mode", mode, "can_study", true, "status", "active",
                "message", "可以学习", "next_check_after_seconds", ACCESS_RECHECK_SECONDS);
    }

    private Object contentFeedback(Call c) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("id", nextFeedbackId++);
        report.put("user_id", c.user.id);
        report.put("received_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        // The report is kept as sent; the app's callers do not agree on field names (see report).
        Map<String, Object> sent = gson.fromJson(c.body(), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        if (sent.isEmpty()) throw new ApiError(422, "反馈内容为空");
        report.putAll(sent);
        feedbackReports.add(report);
        return obj("success", true, "message", "感谢反馈，我们会尽快核对");
    }

    private Object checkUpdate(Call c) {
        String current = c.query("current_version_code");
        int currentCode;
        try {
            currentCode = Integer.parseInt(current == null ? "" : current.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, "current_version_code 须为整数");
        }
        String platform = c.query("platform");
        AppVersion newest = catalog.app_version;
        boolean hasUpdate = (platform == null || platform.equals("android")) && newest.version_code > currentCode;
        return obj("has_update", hasUpdate, "version_code", newest.version_code, "version_name", newest.version_name,
                "force_update", hasUpdate && newest.force_update, "title", newest.title,
                "description", newest.description,
                // No APK is served by this stand-in, so size and checksum are unknown.
                "apk_url", hasUpdate ? baseUrl() + "downloads/app.apk" : null, "apk_size", null, "apk_sha256", null);
    }

    // ---- catalogue helpers

    private Book unlockedBook(Call c) {
        Book book = findBook(c.pathParam(1));
        if (book == null) throw new ApiError(404, "词书不存在");
        requireUnlocked(c.user, book.product_id);
        return book;
    }

    private void requireUnlocked(User user, String productId) {
        if (!isUnlocked(user, productId)) throw new ApiError(403, "该商品尚未解锁");
    }

    private Book findBook(String productId) {
        return catalog.books.stream().filter(b -> b.product_id.equals(productId)).findFirst().orElse(null);
    }

    private CardBook findCardBook(String productId) {
        return catalog.card_books.stream().filter(b -> b.product_id.equals(productId)).findFirst().orElse(null);
    }

    private static Unit findUnit(Book book, long unitId) {
        return book.units.stream().filter(u -> u.id == unitId).findFirst().orElse(null);
    }

    private String priceOf(String productId) {
        Book book = findBook(productId);
        if (book != null) return book.price;
        CardBook cardBook = findCardBook(productId);
        return cardBook == null ? null : cardBook.price;
    }

    private static boolean isFree(String price) {
        try {
            return new BigDecimal(price).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static <T> List<T> sorted(List<T> items, Comparator<T> order) {
        List<T> copy = new ArrayList<>(items);
        copy.sort(order);
        return copy;
    }

    /** An insertion-ordered JSON object from alternating keys and values (values may be null). */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String hash(String salt, String text) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(sha.digest((salt + ":" + text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String normalizeEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    /** One request: its path match, query, JSON body and (for authenticated routes) its user. */
    private final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final String rawBody;
        JsonObject json; // parsed on first use
        User user;       // set for authenticated routes and on sign-in

        Call(HttpExchange exchange, Matcher path, String rawBody) {
            this.exchange = exchange;
            this.path = path;
            this.rawBody = rawBody;
        }

        String pathParam(int group) { return path.group(group); }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.isBlank() ? null : value.trim();
        }

        String deviceId() { return header("X-Device-Id"); }

        String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) return null;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
            return null;
        }

        JsonObject body() {
            if (json == null) {
                try {
                    JsonElement parsed = JsonParser.parseString(rawBody);
                    if (!parsed.isJsonObject()) throw new ApiError(400, "请求体须为 JSON 对象");
                    json = parsed.getAsJsonObject();
                } catch (JsonParseException e) {
                    throw new ApiError(400, "请求体不是有效的 JSON");
                }
            }
            return json;
        }

        String optString(String key) {
            JsonElement value = body().get(key);
            if (value == null || value.isJsonNull()) return null;
            if (!value.isJsonPrimitive()) throw new ApiError(422, key + " 格式不正确");
            return value.getAsString();
        }

        String requiredString(String key) {
            String value = optString(key);
            if (value == null || value.isBlank()) throw new ApiError(422, "缺少 " + key);
            return value.trim();
        }

        Long optLong(String key) {
            JsonElement value = body().get(key);
            if (value == null || value.isJsonNull()) return null;
            try {
                return value.getAsLong();
            } catch (RuntimeException e) {
                throw new ApiError(422, key + " 须为整数");
            }
        }

        String email() {
            String email = normalizeEmail(requiredString("email"));
            int at = email.indexOf('@');
            if (at < 1 || at != email.lastIndexOf('@') || at == email.length() - 1 || email.contains(" ")) {
                throw new ApiError(422, "邮箱格式不正确");
            }
            return email;
        }

        String password(String key) {
            String password = optString(key);
            if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
                throw new ApiError(422, "密码至少 " + MIN_PASSWORD_LENGTH + " 位");
            }
            return password;
        }
    }

    // ------------------------------------------------------------------ types

    @FunctionalInterface
    private interface Handler {
        Object handle(Call call);
    }

    private record Route(String method, Pattern pattern, boolean needsAuth, Handler handler) {}

    /** Becomes an error answer {"detail": message} with this HTTP status. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private static final class User {
        final long id;
        String email, salt, passwordHash, nickname, avatarUrl;
        String wechatOpenId = "", wechatUnionId = ""; // non-null in AuthUserDto; "" for email users
        boolean betaTester;
        final Set<String> unlockedProducts = new HashSet<>();
        final Map<String, Device> devices = new LinkedHashMap<>(); // by device id, first use first

        User(long id) { this.id = id; }
    }

    private static final class Device {
        final String id, firstSeen;
        String name, platform, appVersion, lastSeen;

        Device(String id, String firstSeen) { this.id = id; this.firstSeen = firstSeen; }
    }

    /** One sign-in: its refresh token (never rotated) and, in accessTokens, its access tokens. */
    private record Session(User user, String refreshToken) {}

    private record AccessToken(Session session, long expiresAtMillis) {}

    private record MailedCode(String code, long expiresAtMillis) {}

    // ---- catalogue file shape (catalog.json); field names are its JSON keys

    private static final class Catalog {
        AppVersion app_version;
        List<Book> books = new ArrayList<>();
        List<CardBook> card_books = new ArrayList<>();
    }

    private static final class AppVersion {
        int version_code;
        String version_name, title, description;
        boolean force_update;
    }

    private static final class Book {
        String product_id, book_name, price, description, cover_url;
        boolean trial_enabled;
        int trial_limit, display_order;
        List<Unit> units = new ArrayList<>();
    }

    private static final class Unit {
        long id;
        String unit_key, unit_name;
        int unit_order;
        List<Word> words = new ArrayList<>();
    }

    private static final class Word {
        long id;
        String word, meaning, pronunciation, root_affix, term_definition, note, example, example_translation;
    }

    private static final class CardBook {
        String product_id, book_name, price, description;
        int display_order;
        List<Card> cards = new ArrayList<>();
    }

    /** Serialised as is for CardBookCardDto. */
    private static final class Card {
        long id;
        String term, definition;
    }
}
