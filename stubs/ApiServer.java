/*
 * Stand-in for the app's server, which can't be had here. It serves the user-info interface
 * (UrlConstants.getUserInfo()) on loopback from an accounts file, in the app's envelope: the JSON
 * body {"flypayContent": ...} holds the URL-encoded request, DES-encrypted (.NET's default: CBC,
 * PKCS padding, the key's 8 bytes as key and IV) and carried as Base64; the reply goes back the same way.
 *
 * Run: java stubs/ApiServer.java PORT ACCOUNTS_FILE   (-Dkey=... sets the DES key; default YOUR_KEY)
 * Accounts file: one account a line, "TOKEN {profile fields as JSON}"; a line starting with # is a
 * comment. An account that gives its own respCode and respDesc is answered with those.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    public static final String PATH = "/user/getUserInfo";
    private static final Pattern CONTENT = Pattern.compile("\"flypayContent\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("ApiServer on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    public static HttpServer start(int port, Path accountsFile) throws IOException {
        Map<String, String> accounts = new HashMap<>();
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2 && !parts[0].startsWith("#")) {
                accounts.put(parts[0], parts[1]);
            }
        }
        byte[] key = System.getProperty("key", "YOUR_KEY").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = exchange.getRequestHeaders().getFirst("token");
            String reply;
            try {
                Matcher content = CONTENT.matcher(body);
                content.find();
                byte[] plain = des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(content.group(1).replace("\\/", "/")));
                System.out.println("token " + token + ": " + URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8"));
                String profile = token == null ? null : accounts.get(token);
                if (profile == null) {
                    reply = "{\"respCode\":\"008\",\"respDesc\":\"登录已过期，请重新登录\"}";
                } else if (profile.contains("\"respCode\"")) {
                    reply = profile;
                } else {
                    reply = "{\"respCode\":\"000\",\"respDesc\":\"成功\"," + profile.substring(profile.indexOf('{') + 1);
                }
                byte[] sealed = des(Cipher.ENCRYPT_MODE, key, URLEncoder.encode(reply, "UTF-8").getBytes(StandardCharsets.UTF_8));
                reply = "{\"flypayContent\":\"" + Base64.getEncoder().encodeToString(sealed) + "\"}";
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }
}
