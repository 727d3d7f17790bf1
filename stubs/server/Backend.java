/*
 * Stand-in for the app's backend server, which can't be had here: users, the community feeds, the
 * package store and the cloud-build queue, with only the endpoints the app calls. One program over
 * the JDK's com.sun.net.httpserver; it speaks plain http on 127.0.0.1 and builds no APK.
 *
 * Start:  java stubs/server/Backend.java <port> <dataFolder>
 *         (port 0 picks a free port). The first line printed is the address, e.g.
 *         "http://127.0.0.1:8080/"; point the app's server setting at it.
 * Stop:   any request to /shutdown, e.g. curl http://127.0.0.1:8080/shutdown
 *
 * State lives in the data folder as plain JSON files (arrays of objects), read on every request
 * and written after every change, so an operator may edit them while the server runs:
 *   users.json       id, username, salt, hash, iterations (PBKDF2-SHA256, base64), tokens[],
 *                    coins (number, a new user has 0), adm (roles, e.g. "MPSeller Official"; roles
 *                    the app reads: MPSeller, Official, Dev; a new user has ""), partner (true/false)
 *   categories.json  id, en_name, pt_name, parent ("-1" for a root), order_index
 *   packages.json    pack_id, name, name_pt, description, description_pt, tags, categories
 *                    ("(3),(7),"), price_magiccoins, price_acessusage_mc (0 = 3x the price),
 *                    promotion, promotion_usageaccess (percent), min_version, download_quantity,
 *                    created_at, sent_by_user_id, approved (true lists it in the store), images[]
 *                    {image_id, video_link}; files in packages/<pack_id>/: package (the zip),
 *                    THUMB, images/<image_id>
 *   purchases.json   id, user_id, pack_id, type (single|access), price, download_token, created_at
 *   posts.json       id, category (feed|askhelp|bugreport|official), user_id, text, text_gl,
 *                    text_pt, app_version, created_at, media[] {id, video_link}; images in
 *                    community/<media id>
 *   comments.json    id, post_id, user_id, text, created_at
 *   likes.json       kind (post|comment), target, user_id
 *   builds.json      id, user_id, compiller_version, apktoken, packagename, appname, versioncode,
 *                    versioname, local_project_name, portrait, landscape, status ("0" waiting for
 *                    the project, "1" queued, "2" building, "3" built, "4" failed), requested_at,
 *                    compilled_at; the uploaded project in builds/<id>.zip
 *   shader_errors.json  the reports of users/configs/uploadShaderError.php
 *
 * Replies are HTTP 200 JSON with "status":"success", or "status":"error" with error_code and
 * error_message: 0x0001 a field is missing, 0x0002 not enough coins, 0x0003 not found, 0x0004 the
 * user's roles don't allow it, 0x0005 invalid credentials, 0x0006 username too big, 0x0007 password
 * too big, 0x0008 username taken. Images and package downloads are GETs that answer 404 when the
 * file is missing.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Backend {

    static final String USERS = "/backend/view/users/";
    static final String COMMUNITY = "/backend/view/community/";
    static final String STORE = "/backend/view/packageStore/";
    static final String MERCHANT = STORE + "merchant/";
    static final String COMPILLER = "/backend/view/compiller/";
    static final List<String> FEEDS = Arrays.asList("feed", "askhelp", "bugreport", "official");

    static final int PAGE = 20;
    static final int MAX_USERNAME = 32, MAX_PASSWORD = 64;
    static final int REWARD_COINS = 5;
    // The build screen asks 20 coins for a cloud build, and nothing of partners.
    static final int BUILD_COINS = 20;

    static File data;
    static HttpServer server;
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java Backend.java <port> <dataFolder>");
            System.exit(2);
        }
        data = new File(args[1]);
        data.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", Backend::handle);
        // No executor: requests are served one at a time, so each sees the files the last one left.
        server.setExecutor(null);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    // Transport

    static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Bytes {
        final byte[] bytes;
        final String type;

        Bytes(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static class Request {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            decodeForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readParts(body, type.substring(type.indexOf("boundary=") + 9).trim());
            } else if (body.length > 0) {
                decodeForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void decodeForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void readParts(byte[] body, String boundary) {
            byte[] start = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, start, 0);
            while (at >= 0) {
                int headersFrom = at + start.length;
                int contentFrom = indexOf(body, headerEnd, headersFrom);
                if (contentFrom < 0) return;
                String headers = new String(body, headersFrom, contentFrom - headersFrom, StandardCharsets.UTF_8);
                contentFrom += headerEnd.length;
                int end = indexOf(body, next, contentFrom);
                if (end < 0) return;
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, contentFrom, end));
                }
                at = end + 2;
            }
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        String need(String key) throws Fail {
            String value = get(key).trim();
            if (value.isEmpty()) throw new Fail("0x0001", "Missing field " + key);
            return value;
        }

        byte[] file() throws Fail {
            byte[] file = parts.get("bill");
            if (file == null) throw new Fail("0x0001", "Missing file bill");
            return file;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Object out;
            try {
                out = route(new Request(ex));
            } catch (Fail fail) {
                out = obj("status", "error", "error_code", fail.code, "error_message", fail.getMessage());
            }
            if (out == null) {
                send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (out instanceof Bytes) {
                send(ex, 200, ((Bytes) out).bytes, ((Bytes) out).type);
            } else {
                send(ex, 200, Json.write(out, null).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static Object route(Request r) throws Exception {
        String p = r.path;
        if (p.equals("/shutdown")) {
            new Thread(() -> server.stop(1)).start();
            return obj("status", "success");
        }
        if (p.startsWith(COMMUNITY)) {
            String rest = p.substring(COMMUNITY.length());
            int slash = rest.indexOf('/');
            if (slash < 0 || !FEEDS.contains(rest.substring(0, slash))) return null;
            return community(rest.substring(0, slash), rest.substring(slash + 1), r);
        }
        switch (p) {
            case USERS + "Login.php": return login(r);
            case USERS + "RegisterUser.php": return register(r);
            case USERS + "getInfo.php": return info(auth(load("users"), r));
            case USERS + "addRewardCoins.php": return addRewardCoins(r);
            case USERS + "configs/uploadShaderError.php": return shaderError(r);
            case STORE + "getHome.php": return home(r);
            case STORE + "search.php": return search(r);
            case STORE + "getPackInfo.php": return packInfo(r, true);
            case STORE + "getPackInfoNotLogged.php": return packInfo(r, false);
            case STORE + "getPackageImageList.php": return imageList(r);
            case STORE + "buyPack.php": return buy(r, false);
            case STORE + "buyPackAccessUsage.php": return buy(r, true);
            case STORE + "downloadPackage.php": return download(r);
            case STORE + "getPackImage.php": return packImage(r);
            case MERCHANT + "getCategories.php": return categories(r);
            case MERCHANT + "postPackage.php": return postPackage(r);
            case MERCHANT + "uploadPackage.php": return uploadPackageFile(r, "package");
            case MERCHANT + "uploadThumb.php": return uploadPackageFile(r, "THUMB");
            case MERCHANT + "uploadImage.php": return uploadPackageImage(r);
            case COMPILLER + "getBuildList.php": return buildList(r);
            case COMPILLER + "requestCompilation.php": return requestCompilation(r);
            case COMPILLER + "uploadAssets.php": return uploadAssets(r);
            default: return null;
        }
    }

    // Users

    static Object login(Request r) throws Exception {
        List<Map<String, Object>> users = load("users");
        Map<String, Object> user = findUser(users, r.get("username"));
        if (user == null || !str(user, "hash").equals(hash(r.get("password"), str(user, "salt"), (int) num(user, "iterations")))) {
            throw new Fail("0x0005", "Invalid credentials");
        }
        String token = newToken();
        list(user, "tokens").add(token);
        save("users", users);
        Map<String, Object> out = info(user);
        out.put("token", token);
        return out;
    }

    static Object register(Request r) throws Exception {
        String username = r.need("username");
        String password = r.need("password");
        if (username.length() > MAX_USERNAME) throw new Fail("0x0006", "Username too big");
        if (password.length() > MAX_PASSWORD) throw new Fail("0x0007", "Password too big");
        List<Map<String, Object>> users = load("users");
        if (findUser(users, username) != null) throw new Fail("0x0008", "Username already taken");
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        String saltText = Base64.getEncoder().encodeToString(salt);
        int iterations = 20000;
        Map<String, Object> user = obj("id", nextId(users, "id"), "username", username, "salt", saltText,
                "hash", hash(password, saltText, iterations), "iterations", (long) iterations, "tokens", new ArrayList<>(),
                "coins", 0L, "adm", "", "partner", false, "created_at", now());
        users.add(user);
        save("users", users);
        return obj("status", "success", "userid", user.get("id"));
    }

    static Map<String, Object> info(Map<String, Object> user) {
        return obj("status", "success", "userid", str(user, "id"), "username", str(user, "username"),
                "coins", String.valueOf(num(user, "coins")), "adm", str(user, "adm"), "partner", partner(user) ? "1" : "0");
    }

    static Object addRewardCoins(Request r) throws Exception {
        List<Map<String, Object>> users = load("users");
        Map<String, Object> user = auth(users, r);
        user.put("coins", num(user, "coins") + REWARD_COINS);
        save("users", users);
        return info(user);
    }

    static Object shaderError(Request r) throws Exception {
        List<Map<String, Object>> reports = load("shader_errors");
        Map<String, Object> report = obj("id", nextId(reports, "id"), "created_at", now());
        for (String key : new String[]{"shaderName", "vertexError", "fragmentError", "programInfo", "shaderInfo", "userid", "appversion"}) {
            report.put(key, r.get(key));
        }
        reports.add(report);
        save("shader_errors", reports);
        return obj("status", "success", "id", report.get("id"));
    }

    static Map<String, Object> findUser(List<Map<String, Object>> users, String username) {
        for (Map<String, Object> user : users) {
            if (str(user, "username").equalsIgnoreCase(username.trim())) return user;
        }
        return null;
    }

    static Map<String, Object> byId(List<Map<String, Object>> list, String key, String id) {
        for (Map<String, Object> item : list) {
            if (str(item, key).equals(id)) return item;
        }
        return null;
    }

    static Map<String, Object> tokenUser(List<Map<String, Object>> users, Request r) {
        String token = r.get("token");
        if (token.isEmpty()) return null;
        for (Map<String, Object> user : users) {
            if (list(user, "tokens").contains(token)) return user;
        }
        return null;
    }

    static Map<String, Object> auth(List<Map<String, Object>> users, Request r) throws Fail {
        Map<String, Object> user = tokenUser(users, r);
        if (user == null) throw new Fail("0x0005", "Invalid credentials");
        return user;
    }

    static boolean partner(Map<String, Object> user) {
        return user != null && str(user, "partner").equals("true");
    }

    static boolean hasRole(Map<String, Object> user, String... roles) {
        for (String role : roles) {
            if (str(user, "adm").contains(role)) return true;
        }
        return false;
    }

    static String hash(String password, String salt, int iterations) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), Math.max(iterations, 1), 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return Base64.getEncoder().encodeToString(key);
    }

    static String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // Community

    static Object community(String feed, String file, Request r) throws Exception {
        switch (file) {
            case "get.php": return feedPage(feed, r);
            case "like.php": return toggleLike("post", postIn(feed, r.need("postid")), r);
            case "likeComment.php": return toggleLike("comment", r.need("commentid"), r);
            case "getComments.php": return comments(feed, r);
            case "postComment.php": return postComment(feed, r);
            case "post.php": return publish(feed, r);
            case "uploadImage.php": return uploadPostImage(feed, r);
            case "getImage.php": return image(new File(data, "community/" + safe(r.get("imageid"))));
            default: return null;
        }
    }

    static String postIn(String feed, String id) throws Exception {
        Map<String, Object> post = byId(load("posts"), "id", id);
        if (post == null || !str(post, "category").equals(feed)) throw new Fail("0x0003", "Post not found");
        return id;
    }

    static Object feedPage(String feed, Request r) throws Exception {
        List<Map<String, Object>> users = load("users");
        List<Map<String, Object>> comments = load("comments");
        List<Map<String, Object>> likes = load("likes");
        List<Map<String, Object>> posts = load("posts").stream()
                .filter(p -> str(p, "category").equals(feed))
                .sorted(Comparator.comparingLong((Map<String, Object> p) -> num(p, "id")).reversed())
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> post : page(posts, r)) {
            String id = str(post, "id");
            List<Map<String, Object>> its = comments.stream().filter(c -> str(c, "post_id").equals(id)).collect(Collectors.toList());
            Map<String, Object> item = obj("id", id, "user_id", str(post, "user_id"), "text", str(post, "text"),
                    "likes", String.valueOf(countLikes(likes, "post", id)), "comments", String.valueOf(its.size()),
                    "created_at", str(post, "created_at"), "app_version", str(post, "app_version"));
            if (feed.equals("official")) {
                item.put("text_gl", str(post, "text_gl"));
                item.put("text_pt", str(post, "text_pt"));
            }
            author(item, users, str(post, "user_id"));
            // The newest comment goes with the post as its preview.
            its.stream().max(Comparator.comparingLong(c -> num(c, "id")))
                    .ifPresent(c -> item.put("comment", commentJson(c, users, likes)));
            item.put("media", list(post, "media"));
            out.add(item);
        }
        return obj("status", "success", "posts", out);
    }

    static Object comments(String feed, Request r) throws Exception {
        String postId = postIn(feed, r.need("postid"));
        List<Map<String, Object>> users = load("users");
        List<Map<String, Object>> likes = load("likes");
        List<Map<String, Object>> comments = load("comments").stream()
                .filter(c -> str(c, "post_id").equals(postId))
                .sorted(Comparator.comparingLong((Map<String, Object> c) -> num(c, "id")).reversed())
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> comment : page(comments, r)) out.add(commentJson(comment, users, likes));
        return obj("status", "success", "comments", out);
    }

    static Map<String, Object> commentJson(Map<String, Object> comment, List<Map<String, Object>> users, List<Map<String, Object>> likes) {
        String id = str(comment, "id");
        Map<String, Object> item = obj("id", id, "user_id", str(comment, "user_id"), "text", str(comment, "text"),
                "likes", String.valueOf(countLikes(likes, "comment", id)), "created_at", str(comment, "created_at"));
        author(item, users, str(comment, "user_id"));
        return item;
    }

    static void author(Map<String, Object> item, List<Map<String, Object>> users, String userId) {
        Map<String, Object> user = byId(users, "id", userId);
        item.put("sent_by_username", user == null ? "" : str(user, "username"));
        item.put("partner_user", partner(user) ? "1" : "0");
        item.put("adm_user", user == null ? "" : str(user, "adm"));
    }

    static long countLikes(List<Map<String, Object>> likes, String kind, String target) {
        return likes.stream().filter(l -> str(l, "kind").equals(kind) && str(l, "target").equals(target)).count();
    }

    static Object toggleLike(String kind, String target, Request r) throws Exception {
        Map<String, Object> user = auth(load("users"), r);
        if (kind.equals("comment") && byId(load("comments"), "id", target) == null) throw new Fail("0x0003", "Comment not found");
        List<Map<String, Object>> likes = load("likes");
        String userId = str(user, "id");
        boolean removed = likes.removeIf(l -> str(l, "kind").equals(kind) && str(l, "target").equals(target) && str(l, "user_id").equals(userId));
        if (!removed) likes.add(obj("kind", kind, "target", target, "user_id", userId));
        save("likes", likes);
        return obj("status", "success", "action", removed ? "unliked" : "liked", "likes", String.valueOf(countLikes(likes, kind, target)));
    }

    static Object postComment(String feed, Request r) throws Exception {
        Map<String, Object> user = auth(load("users"), r);
        String text = r.need("text");
        String postId = postIn(feed, r.need("postid"));
        List<Map<String, Object>> comments = load("comments");
        Map<String, Object> comment = obj("id", nextId(comments, "id"), "post_id", postId, "user_id", str(user, "id"), "text", text, "created_at", now());
        comments.add(comment);
        save("comments", comments);
        return obj("status", "success", "id", comment.get("id"));
    }

    static Object publish(String feed, Request r) throws Exception {
        Map<String, Object> user = auth(load("users"), r);
        Map<String, Object> post;
        List<Map<String, Object>> posts = load("posts");
        if (feed.equals("official")) {
            if (!hasRole(user, "Official", "Dev")) throw new Fail("0x0004", "Only official users post here");
            String textGl = r.need("text_gl");
            post = obj("text", textGl, "text_gl", textGl, "text_pt", r.need("text_pt"));
        } else {
            post = obj("text", r.need("text"));
        }
        post.put("id", nextId(posts, "id"));
        post.put("category", feed);
        post.put("user_id", str(user, "id"));
        post.put("created_at", now());
        post.put("media", new ArrayList<>());
        posts.add(post);
        save("posts", posts);
        return obj("status", "success", "id", post.get("id"));
    }

    static Object uploadPostImage(String feed, Request r) throws Exception {
        byte[] file = r.file();
        List<Map<String, Object>> posts = load("posts");
        Map<String, Object> post = byId(posts, "id", r.need("postid"));
        if (post == null || !str(post, "category").equals(feed)) throw new Fail("0x0003", "Post not found");
        long id = 1;
        for (Map<String, Object> p : posts) {
            for (Object m : list(p, "media")) id = Math.max(id, num(cast(m), "id") + 1);
        }
        write(new File(data, "community/" + id), file);
        list(post, "media").add(obj("id", String.valueOf(id), "video_link", link(r.get("videolink"))));
        save("posts", posts);
        return obj("status", "success", "id", String.valueOf(id));
    }

    // Package store

    static Object home(Request r) throws Exception {
        String parent = r.get("parent").isEmpty() ? "-1" : r.get("parent");
        List<Map<String, Object>> categories = load("categories");
        List<Map<String, Object>> users = load("users");
        List<Map<String, Object>> packages = listed(load("packages"));
        categories.sort(Comparator.comparingLong(c -> num(c, "order_index")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> category : categories) {
            if (!str(category, "parent").equals(parent)) continue;
            String id = str(category, "id");
            Set<String> ids = withChildren(categories, id);
            List<Object> packs = packages.stream().filter(p -> inCategories(p, ids))
                    .sorted(Comparator.comparingLong((Map<String, Object> p) -> num(p, "download_quantity")).reversed())
                    .limit(PAGE).map(p -> packJson(p, users)).collect(Collectors.toList());
            boolean openable = categories.stream().anyMatch(c -> str(c, "parent").equals(id));
            out.add(obj("id", id, "en_name", str(category, "en_name"), "pt_name", str(category, "pt_name"),
                    "parent", str(category, "parent"), "openable", openable ? "true" : "false", "packages", packs));
        }
        return obj("status", "success", "categories", out);
    }

    static Object search(Request r) throws Exception {
        String text = r.get("text").trim().toLowerCase();
        String publisher = r.get("publisher").trim();
        List<Map<String, Object>> categories = load("categories");
        Set<String> ids = new HashSet<>();
        for (String id : r.get("categories").split("[(),\\s]+")) {
            if (!id.isEmpty()) ids.addAll(withChildren(categories, id));
        }
        List<Map<String, Object>> users = load("users");
        List<Map<String, Object>> found = listed(load("packages")).stream()
                .filter(p -> text.isEmpty() || (str(p, "name") + "\n" + str(p, "name_pt") + "\n" + str(p, "description")
                        + "\n" + str(p, "description_pt") + "\n" + str(p, "tags")).toLowerCase().contains(text))
                .filter(p -> ids.isEmpty() || inCategories(p, ids))
                .filter(p -> publisher.isEmpty() || publisher.equalsIgnoreCase(sellerName(p, users)))
                .sorted(Comparator.comparingLong((Map<String, Object> p) -> num(p, "pack_id")).reversed())
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> pack : page(found, r)) out.add(packJson(pack, users));
        return obj("status", "success", "packages", out);
    }

    static Object packInfo(Request r, boolean logged) throws Exception {
        List<Map<String, Object>> users = load("users");
        Map<String, Object> user = logged ? auth(users, r) : null;
        Map<String, Object> pack = pack(load("packages"), r.need("pack_id"));
        Map<String, Object> out = packJson(pack, users);
        out.put("status", "success");
        out.put("own", user != null && owns(load("purchases"), user, pack) ? "1" : "0");
        return out;
    }

    static Object imageList(Request r) throws Exception {
        Map<String, Object> pack = pack(load("packages"), r.need("packid"));
        return obj("status", "success", "images", list(pack, "images"));
    }

    /**
     * Single use pays the promoted price (partners get half the promotion plus 50% off); access
     * usage pays its own price once, and after that the package downloads again for free.
     */
    static Object buy(Request r, boolean access) throws Exception {
        List<Map<String, Object>> users = load("users");
        Map<String, Object> user = auth(users, r);
        List<Map<String, Object>> packages = load("packages");
        Map<String, Object> pack = pack(packages, r.need("pack_id"));
        String packId = str(pack, "pack_id");
        if (!new File(data, "packages/" + packId + "/package").isFile()) throw new Fail("0x0003", "Package file not found");
        List<Map<String, Object>> purchases = load("purchases");
        long price;
        if (access) {
            long cost = num(pack, "price_acessusage_mc") > 0 ? num(pack, "price_acessusage_mc") : num(pack, "price_magiccoins") * 3;
            price = owns(purchases, user, pack) ? 0 : (long) (cost - cost * (num(pack, "promotion_usageaccess") / 100f));
        } else {
            long cost = num(pack, "price_magiccoins");
            long promotion = partner(user) ? (long) (num(pack, "promotion") * .5f) + 50 : num(pack, "promotion");
            price = (long) (cost - cost * (promotion / 100f));
        }
        if (num(user, "coins") < price) throw new Fail("0x0002", "Not enough coins");
        user.put("coins", num(user, "coins") - price);
        pack.put("download_quantity", num(pack, "download_quantity") + 1);
        Map<String, Object> purchase = obj("id", nextId(purchases, "id"), "user_id", str(user, "id"), "pack_id", packId,
                "type", access ? "access" : "single", "price", price, "download_token", newToken(), "created_at", now());
        purchases.add(purchase);
        save("users", users);
        save("packages", packages);
        save("purchases", purchases);
        return obj("status", "success", "download_token", purchase.get("download_token"), "name", str(pack, "name"));
    }

    static Object download(Request r) throws Exception {
        Map<String, Object> purchase = byId(load("purchases"), "download_token", r.get("token"));
        if (purchase == null) return null;
        File file = new File(data, "packages/" + safe(str(purchase, "pack_id")) + "/package");
        return file.isFile() ? new Bytes(Files.readAllBytes(file.toPath()), "application/zip") : null;
    }

    static Object packImage(Request r) throws Exception {
        String packId = safe(r.get("packid"));
        String imageId = safe(r.get("imageid"));
        return image(new File(data, "packages/" + packId + "/" + (imageId.equals("THUMB") ? "THUMB" : "images/" + imageId)));
    }

    static Object categories(Request r) throws Exception {
        auth(load("users"), r);
        List<Map<String, Object>> categories = load("categories");
        categories.sort(Comparator.comparingLong(c -> num(c, "order_index")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            out.add(obj("id", str(c, "id"), "en_name", str(c, "en_name"), "pt_name", str(c, "pt_name"),
                    "parent", str(c, "parent").isEmpty() ? "-1" : str(c, "parent"), "order_index", str(c, "order_index")));
        }
        return obj("status", "success", "categories", out);
    }

    /**
     * A seller's new package waits for the operator's approval ("approved": true) before the store
     * lists it.
     */
    static Object postPackage(Request r) throws Exception {
        Map<String, Object> user = auth(load("users"), r);
        if (!hasRole(user, "MPSeller")) throw new Fail("0x0004", "Only sellers publish packages");
        List<Map<String, Object>> packages = load("packages");
        Map<String, Object> pack = obj("pack_id", nextId(packages, "pack_id"), "name", r.need("name"), "name_pt", r.get("name_pt"),
                "description", r.get("description"), "description_pt", r.get("description_pt"), "tags", "",
                "categories", r.get("categories"), "price_magiccoins", num(r.params, "cost"), "price_acessusage_mc", 0L,
                "promotion", 0L, "promotion_usageaccess", 0L, "min_version", "", "download_quantity", 0L,
                "img_quantity", num(r.params, "imgQuantity"), "created_at", now(), "sent_by_user_id", str(user, "id"),
                "approved", false, "images", new ArrayList<>());
        packages.add(pack);
        save("packages", packages);
        return obj("status", "success", "id", pack.get("pack_id"));
    }

    static Object uploadPackageFile(Request r, String name) throws Exception {
        byte[] file = r.file();
        Map<String, Object> pack = pack(load("packages"), r.need("id"));
        write(new File(data, "packages/" + safe(str(pack, "pack_id")) + "/" + name), file);
        return obj("status", "success");
    }

    static Object uploadPackageImage(Request r) throws Exception {
        byte[] file = r.file();
        List<Map<String, Object>> packages = load("packages");
        Map<String, Object> pack = pack(packages, r.need("postid"));
        List<Object> images = list(pack, "images");
        long id = 1;
        for (Object image : images) id = Math.max(id, num(cast(image), "image_id") + 1);
        write(new File(data, "packages/" + safe(str(pack, "pack_id")) + "/images/" + id), file);
        images.add(obj("image_id", String.valueOf(id), "video_link", link(r.get("videolink"))));
        save("packages", packages);
        return obj("status", "success", "image_id", String.valueOf(id));
    }

    static List<Map<String, Object>> listed(List<Map<String, Object>> packages) {
        return packages.stream().filter(p -> str(p, "approved").equals("true"))
                .collect(Collectors.toList());
    }

    static Map<String, Object> pack(List<Map<String, Object>> packages, String id) throws Fail {
        Map<String, Object> pack = byId(packages, "pack_id", id);
        if (pack == null) throw new Fail("0x0003", "Package not found");
        return pack;
    }

    static boolean owns(List<Map<String, Object>> purchases, Map<String, Object> user, Map<String, Object> pack) {
        return purchases.stream().anyMatch(p -> str(p, "type").equals("access") && str(p, "user_id").equals(str(user, "id"))
                && str(p, "pack_id").equals(str(pack, "pack_id")));
    }

    static Map<String, Object> packJson(Map<String, Object> pack, List<Map<String, Object>> users) {
        Map<String, Object> out = obj();
        for (String key : new String[]{"pack_id", "name", "name_pt", "description", "description_pt", "tags", "price_magiccoins",
                "price_acessusage_mc", "promotion", "promotion_usageaccess", "min_version", "download_quantity", "created_at", "sent_by_user_id"}) {
            out.put(key, str(pack, key));
        }
        out.put("sent_by_username", sellerName(pack, users));
        return out;
    }

    static String sellerName(Map<String, Object> pack, List<Map<String, Object>> users) {
        Map<String, Object> seller = byId(users, "id", str(pack, "sent_by_user_id"));
        return seller == null ? "" : str(seller, "username");
    }

    static Set<String> withChildren(List<Map<String, Object>> categories, String id) {
        Set<String> ids = new HashSet<>();
        List<String> open = new ArrayList<>(List.of(id));
        while (!open.isEmpty()) {
            String current = open.remove(0);
            if (!ids.add(current)) continue;
            for (Map<String, Object> c : categories) {
                if (str(c, "parent").equals(current)) open.add(str(c, "id"));
            }
        }
        return ids;
    }

    static boolean inCategories(Map<String, Object> pack, Set<String> ids) {
        for (String id : str(pack, "categories").split("[(),\\s]+")) {
            if (!id.isEmpty() && ids.contains(id)) return true;
        }
        return false;
    }

    // Cloud builds

    static Object buildList(Request r) throws Exception {
        Map<String, Object> user = auth(load("users"), r);
        List<Map<String, Object>> builds = load("builds");
        List<Object> out = new ArrayList<>();
        builds.sort(Comparator.comparingLong((Map<String, Object> b) -> num(b, "id")).reversed());
        for (Map<String, Object> build : builds) {
            if (!str(build, "user_id").equals(str(user, "id"))) continue;
            Map<String, Object> item = obj();
            for (String key : new String[]{"id", "compiller_version", "apktoken", "packagename", "appname", "versioncode",
                    "versioname", "local_project_name", "status", "requested_at", "compilled_at"}) {
                item.put(key, str(build, key));
            }
            // Queued builds count the queued builds requested before them.
            long ahead = str(build, "status").equals("1") ? builds.stream()
                    .filter(b -> str(b, "status").equals("1") && num(b, "id") < num(build, "id")).count() : 0;
            item.put("position", String.valueOf(ahead));
            out.add(item);
        }
        return obj("status", "success", "builds", out);
    }

    static Object requestCompilation(Request r) throws Exception {
        List<Map<String, Object>> users = load("users");
        Map<String, Object> user = auth(users, r);
        long price = partner(user) ? 0 : BUILD_COINS;
        if (num(user, "coins") < price) throw new Fail("0x0002", "Not enough coins");
        user.put("coins", num(user, "coins") - price);
        List<Map<String, Object>> builds = load("builds");
        Map<String, Object> build = obj("id", nextId(builds, "id"), "user_id", str(user, "id"), "compiller_version", "",
                "apktoken", newToken(), "status", "0", "requested_at", now(), "compilled_at", "");
        for (String key : new String[]{"appname", "packagename", "versioncode", "versioname", "local_project_name", "portrait", "landscape"}) {
            build.put(key, r.get(key));
        }
        builds.add(build);
        save("users", users);
        save("builds", builds);
        return obj("status", "success", "id", build.get("id"));
    }

    static Object uploadAssets(Request r) throws Exception {
        byte[] file = r.file();
        List<Map<String, Object>> builds = load("builds");
        Map<String, Object> build = byId(builds, "id", r.need("id"));
        if (build == null) throw new Fail("0x0003", "Build not found");
        write(new File(data, "builds/" + safe(str(build, "id")) + ".zip"), file);
        build.put("status", "1");
        save("builds", builds);
        return obj("status", "success");
    }

    // Files and values

    static List<Map<String, Object>> load(String name) throws IOException {
        File file = new File(data, name + ".json");
        List<Map<String, Object>> out = new ArrayList<>();
        if (!file.isFile()) return out;
        Object parsed = Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (parsed instanceof List) {
            for (Object item : (List<?>) parsed) out.add(cast(item));
        }
        return out;
    }

    static void save(String name, List<Map<String, Object>> list) throws IOException {
        write(new File(data, name + ".json"), (Json.write(list, "") + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        File temp = new File(file.getParentFile(), file.getName() + ".tmp");
        Files.write(temp.toPath(), bytes);
        Files.move(temp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static Object image(File file) throws IOException {
        return file.isFile() ? new Bytes(Files.readAllBytes(file.toPath()), "application/octet-stream") : null;
    }

    // Ids and names from requests become file names: keep them to one plain path segment.
    static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9_-]", "");
    }

    static String link(String link) {
        return link.equals("null") ? "" : link;
    }

    static <T> List<T> page(List<T> list, Request r) {
        int offset = (int) Math.max(0, num(r.params, "offset"));
        int limit = num(r.params, "limit") > 0 ? (int) Math.min(num(r.params, "limit"), PAGE) : PAGE;
        if (offset >= list.size()) return new ArrayList<>();
        return list.subList(offset, Math.min(list.size(), offset + limit));
    }

    static String nextId(List<Map<String, Object>> list, String key) {
        long max = 0;
        for (Map<String, Object> item : list) max = Math.max(max, num(item, key));
        return String.valueOf(max + 1);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (!(value instanceof List)) {
            value = new ArrayList<>();
            map.put(key, value);
        }
        return (List<Object>) value;
    }

    static String str(Map<String, ?> map, String key) {
        Object value = map.get(key);
        if (value == null) return "";
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        return value.toString();
    }

    static long num(Map<String, ?> map, String key) {
        try {
            return (long) Double.parseDouble(str(map, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * JSON text to and from Map (objects), List (arrays), String, Long, Double, Boolean and null.
     */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) throw json.error();
            return value;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(i) == ',') i++;
                    else {
                        expect('}');
                        return map;
                    }
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    space();
                    if (s.charAt(i) == ',') i++;
                    else {
                        expect(']');
                        return list;
                    }
                }
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw error();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw error();
            i++;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("Bad JSON at " + i);
        }

        /**
         * With a null indent the text is compact; otherwise one member a line, for the data files.
         */
        static String write(Object value, String indent) {
            StringBuilder sb = new StringBuilder();
            write(value, sb, indent);
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb, String indent) {
            String inner = indent == null ? null : indent + "  ";
            String open = indent == null ? "" : "\n" + inner;
            String close = indent == null ? "" : "\n" + indent;
            if (value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) value;
                if (map.isEmpty()) {
                    sb.append("{}");
                    return;
                }
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    sb.append(first ? "" : ",").append(open);
                    first = false;
                    quote(String.valueOf(entry.getKey()), sb);
                    sb.append(indent == null ? ":" : ": ");
                    write(entry.getValue(), sb, inner);
                }
                sb.append(close).append('}');
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                if (list.isEmpty()) {
                    sb.append("[]");
                    return;
                }
                sb.append('[');
                for (int n = 0; n < list.size(); n++) {
                    sb.append(n == 0 ? "" : ",").append(open);
                    write(list.get(n), sb, inner);
                }
                sb.append(close).append(']');
            } else if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                sb.append(((Double) value).longValue());
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else if (value == null) {
                sb.append("null");
            } else {
                quote(value.toString(), sb);
            }
        }

        private static void quote(String text, StringBuilder sb) {
            sb.append('"');
            for (char c : text.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
