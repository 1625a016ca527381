/*
 * Stand-in for the moving company's server, which cannot be had here. It keeps everything in
 * memory: auth codes (the SMS it would send is printed), verified phones, access tokens with an
 * expiry, bills per phone, and the latest app version with its file. Sign-in is a plain stand-in:
 * any phone gets a code, and that code verifies it. Handling and cancelling bills belongs to the
 * company's back office: here that is POST /backoffice/bills/{id} {"billState":5,"handleResult":"..."}.
 *
 * Run alone: java -cp target/classes:<gson.jar> move51server.Move51Server [port]
 */
package move51server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Move51Server implements HttpHandler {
    static final int PAGE_SIZE = 10;
    static final long TOKEN_LIFETIME_MS = 30 * 60 * 1000L;

    private static Move51Server running;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> verifiedCodes = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final List<Bill> bills = new ArrayList<>();

    private int latestVersionCode = 1;
    private String latestVersionName = "1.0";
    private String latestVersionInfo = "首个版本";
    private String latestFileName = "move51-1.0.apk";
    private byte[] latestFile = "move51 1.0".getBytes(StandardCharsets.UTF_8);

    static class Token {
        String telephone;
        long expireAt;
    }

    /** A bill as the server keeps it; listed and detailed as it stands. */
    static class Bill {
        int id;
        String billNo;
        Integer billType;
        Integer billState;
        int fromLatitude;
        int fromLongitude;
        String fromAddress;
        int toLatitude;
        int toLongitude;
        String toAddress;
        String appointDate;
        String telephone;
        String tonnage;
        String remark;
        String handleResult;
        transient String owner;
    }

    /** An answer other than 200: {"errorCode":N,"errorMessage":"..."}. */
    static class Failure extends Exception {
        final int status;
        final int errorCode;

        Failure(int status, int errorCode, String errorMessage) {
            super(errorMessage);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    /** Starts the server on 127.0.0.1:port once; later calls return the running one. */
    public static synchronized Move51Server start(int port) throws IOException {
        if (running == null) {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Move51Server server = new Move51Server();
            httpServer.createContext("/", server);
            httpServer.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8051;
        start(port);
        System.out.println("Move51 stand-in server on http://127.0.0.1:" + port + "/");
    }

    /** The last auth code sent to a phone, as the SMS would carry it. */
    public synchronized String sentCode(String telephone) {
        return sentCodes.get(telephone);
    }

    /** Puts a new latest version on the server. */
    public synchronized void release(int versionCode, String versionName, String versionInfo, String fileName, byte[] file) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        latestVersionInfo = versionInfo;
        latestFileName = fileName;
        latestFile = file;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        try {
            Object result = route(exchange);
            answer = result instanceof byte[] ? (byte[]) result : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (Failure failure) {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", failure.errorCode);
            error.addProperty("errorMessage", failure.getMessage());
            answer = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private Object route(HttpExchange exchange) throws IOException, Failure {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = "POST".equals(method) ? gson.fromJson(readBody(exchange), JsonObject.class) : null;

        if ("POST".equals(method) && path.equals("/appusers/authcode")) {
            return sendCode(text(body, "telephone"));
        } else if ("POST".equals(method) && path.equals("/appusers/verify")) {
            return verify(text(body, "telephone"), text(body, "authCode"));
        } else if ("POST".equals(method) && path.equals("/appusers/accesstoken")) {
            return accessToken(text(body, "telephone"), text(body, "authCode"));
        } else if ("POST".equals(method) && path.equals("/bills")) {
            return createBill(owner(query), gson.fromJson(body, Bill.class));
        } else if ("GET".equals(method) && path.equals("/bills")) {
            return listBills(owner(query), number(query, "billState"), number(query, "loadType"), number(query, "minId"));
        } else if ("GET".equals(method) && path.startsWith("/bills/")) {
            return findBill(owner(query), number(path.substring("/bills/".length())));
        } else if ("POST".equals(method) && path.startsWith("/backoffice/bills/")) {
            Bill bill = findBill(null, number(path.substring("/backoffice/bills/".length())));
            bill.billState = body.get("billState").getAsInt();
            bill.handleResult = text(body, "handleResult");
            return message("订单已更新");
        } else if ("GET".equals(method) && path.equals("/appupdate")) {
            return appUpdate(number(query, "versionCode"), exchange.getRequestHeaders().getFirst("Host"));
        } else if ("GET".equals(method) && path.equals("/appupdate/file")) {
            return latestFile;
        }
        throw new Failure(404, 404, "没有这个接口");
    }

    private Object sendCode(String telephone) throws Failure {
        if (telephone == null || telephone.isEmpty()) {
            throw new Failure(400, 102, "请输入手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(telephone, code);
        System.out.println("[SMS to " + telephone + "] 您的搬家验证码是 " + code);
        return message("验证码已发送，请注意查收短信");
    }

    private Object verify(String telephone, String authCode) throws Failure {
        if (authCode == null || !authCode.equals(sentCodes.get(telephone))) {
            throw new Failure(400, 101, "验证码错误");
        }
        verifiedCodes.put(telephone, authCode);
        return message("验证成功");
    }

    private Object accessToken(String telephone, String authCode) throws Failure {
        if (authCode == null || !authCode.equals(verifiedCodes.get(telephone))) {
            throw new Failure(400, 100, "手机号码未验证，请重新验证");
        }
        Token token = new Token();
        token.telephone = telephone;
        token.expireAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        String value = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(value, token);
        Map<String, String> answer = new HashMap<>();
        answer.put("tokenValue", value);
        answer.put("expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(token.expireAt)));
        return answer;
    }

    private String owner(Map<String, String> query) throws Failure {
        Token token = tokens.get(query.get("accessToken"));
        if (token == null || token.expireAt < System.currentTimeMillis()) {
            throw new Failure(400, 105, "AccessToken无效，请重试");
        }
        return token.telephone;
    }

    private Object createBill(String owner, Bill bill) {
        bill.id = bills.size() + 1;
        bill.billNo = "BJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", bill.id);
        bill.billState = 0;
        bill.owner = owner;
        bills.add(bill);
        return message("订单已提交，我们会尽快与您联系");
    }

    /** One page of the owner's bills in a state, newest first; loadType 1 takes those older than minId. */
    private Object listBills(String owner, int billState, int loadType, int minId) {
        List<Bill> page = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            Bill bill = bills.get(i);
            if (bill.owner.equals(owner) && bill.billState == billState && (loadType != 1 || bill.id < minId)) {
                page.add(bill);
            }
        }
        return page;
    }

    private Bill findBill(String owner, int id) throws Failure {
        if (id < 1 || id > bills.size() || (owner != null && !bills.get(id - 1).owner.equals(owner))) {
            throw new Failure(404, 104, "订单不存在");
        }
        return bills.get(id - 1);
    }

    private Object appUpdate(int versionCode, String host) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("hasNewVersion", latestVersionCode > versionCode);
        answer.put("versionName", latestVersionName);
        answer.put("versionInfo", latestVersionInfo);
        answer.put("fileName", latestFileName);
        answer.put("downloadUrl", "http://" + host + "/appupdate/file");
        return answer;
    }

    private static Map<String, String> message(String message) {
        Map<String, String> answer = new HashMap<>();
        answer.put("message", message);
        return answer;
    }

    private static String text(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static int number(Map<String, String> query, String name) throws Failure {
        return number(query.get(name));
    }

    private static int number(String value) throws Failure {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Failure(400, 400, "参数错误");
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
