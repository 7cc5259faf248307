// Stand-in for the app's two remote data servers, run on 127.0.0.1 by the tests and the start:
// the sticker group server (plain HTTP, /url/page<N>.json and the images) and the maker's material
// server (HTTPS, /maker/material?cate1=..&cate2=.. and the images). Everything it answers is built
// from the sample image folders under stubs/standin/samples (groups/<group>/*, maker/<cate1>/<cate2>/*).
// start() points the code's base URLs at it through the system properties doutu.groupBaseUrl and
// doutu.makerUrl, and makes this JVM trust its self-signed certificate (standin.p12).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    public static final int GROUPS_PER_PAGE = 3;
    private static final char[] PASSWORD = "standin".toCharArray();
    private static ServerSocket groupServer;
    private static ServerSocket makerServer;
    private static int groupPort;
    private static int makerPort;
    private static File samples;

    /**
     * Starts both servers on free ports of 127.0.0.1 and sets the URL properties; after stop() it starts
     * again on the same ports.
     */
    public static synchronized void start() throws Exception {
        if (groupServer != null) {
            return;
        }
        File home = new File(System.getProperty("doutu.standin", "stubs/standin")).getAbsoluteFile();
        samples = new File(home, "samples");
        File keyFile = new File(home, "standin.p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // clients of this JVM trust the certificate: HttpURLConnection users and OkHttp's platform trust manager
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", keyFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        InetAddress local = InetAddress.getByName("127.0.0.1");
        groupServer = new ServerSocket();
        groupServer.setReuseAddress(true);
        groupServer.bind(new InetSocketAddress(local, groupPort));
        makerServer = ssl.getServerSocketFactory().createServerSocket();
        makerServer.setReuseAddress(true);
        makerServer.bind(new InetSocketAddress(local, makerPort));
        groupPort = groupServer.getLocalPort();
        makerPort = makerServer.getLocalPort();
        serve(groupServer);
        serve(makerServer);
        System.setProperty("doutu.groupBaseUrl", groupBase() + "/url/page");
        System.setProperty("doutu.makerUrl", "https://" + makerHost());
    }

    /** Closes both servers, so that the app meets an unreachable server. */
    public static synchronized void stop() throws IOException {
        if (groupServer != null) {
            groupServer.close();
            makerServer.close();
            groupServer = null;
        }
    }

    /** Accepts connections on daemon threads; one GET request per connection. */
    private static void serve(final ServerSocket server) {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        });
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stand-in server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                // Only the request head, up to the blank line, is read. The method, headers and
                // any body are ignored, so every request is answered as if it were a GET.
                if (head.size() >= 4 && head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                    break;
                }
            }
            // the request target may come percent-encoded or as raw UTF-8 bytes
            String[] line = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r\n")[0].split(" ");
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
            Map<String, String> query = query(q < 0 ? null : target.substring(q + 1));
            OutputStream out = socket.getOutputStream();
            if (socket.getLocalPort() == groupPort) {
                if (path.startsWith("/url/")) {
                    groupPage(out, path.substring(5));
                } else if (path.startsWith("/img/")) {
                    sendFile(out, new File(new File(samples, "groups"), path.substring(5)));
                } else {
                    notFound(out);
                }
            } else if (path.equals("/maker/material")) {
                materials(out, query);
            } else if (path.startsWith("/maker/img/")) {
                sendFile(out, new File(new File(samples, "maker"), path.substring(11)));
            } else {
                notFound(out);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String groupBase() {
        return "http://127.0.0.1:" + groupPort;
    }

    public static String makerHost() {
        return "127.0.0.1:" + makerPort;
    }

    /** /url/page<N>.json: {"groups":[...]}, GROUPS_PER_PAGE groups a page, an empty list past the last. */
    private static void groupPage(OutputStream out, String name) throws IOException {
        if (!name.matches("page[0-9]+\\.json")) {
            notFound(out);
            return;
        }
        int page = Integer.parseInt(name.substring(4, name.length() - 5));
        File[] groups = sorted(new File(samples, "groups"));
        StringBuilder json = new StringBuilder("{\"groups\":[");
        for (int i = (page - 1) * GROUPS_PER_PAGE; i >= 0 && i < groups.length && i < page * GROUPS_PER_PAGE; i++) {
            List<String> urls = new ArrayList<>();
            for (File image : sorted(groups[i])) {
                urls.add(quote(groupBase() + "/img/" + groups[i].getName() + "/" + image.getName()));
            }
            json.append(i > (page - 1) * GROUPS_PER_PAGE ? "," : "")
                    .append("{\"groupId\":").append(i + 1)
                    .append(",\"groupTitle\":").append(quote(groups[i].getName().replaceFirst("^[0-9]+-", "")))
                    .append(",\"data\":").append(urls).append("}");
        }
        json.append("]}");
        send(out, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /maker/material?cate1=身体[&cate2=x]: the categories (folders) of cate1 and the materials of cate2,
     * or of its first category when cate2 is not given. Paths start with "//host:port" (the app prefixes "https:").
     */
    private static void materials(OutputStream out, Map<String, String> query) throws IOException {
        String cate1 = query.get("cate1");
        if ("身体".equals(cate1)) {
            cate1 = "body";
        } else if ("脸部".equals(cate1)) {
            cate1 = "face";
        }
        File cate1Dir = new File(new File(samples, "maker"), cate1 == null ? "" : cate1);
        File[] categories = cate1 == null || cate1.contains("..") ? new File[0] : sorted(cate1Dir);
        StringBuilder json = new StringBuilder("{\"categories\":[");
        for (int i = 0; i < categories.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"cate2\":").append(quote(categories[i].getName())).append("}");
        }
        json.append("],\"materials\":[");
        String cate2 = query.get("cate2");
        File cate2Dir = cate2 != null ? new File(cate1Dir, cate2) : categories.length > 0 ? categories[0] : null;
        File[] images = cate2Dir == null || (cate2 != null && cate2.contains("..")) ? new File[0] : sorted(cate2Dir);
        for (int i = 0; i < images.length; i++) {
            BufferedImage image = ImageIO.read(images[i]);
            json.append(i > 0 ? "," : "").append("{\"path\":")
                    .append(quote("//" + makerHost() + "/maker/img/" + cate1Dir.getName() + "/" + cate2Dir.getName() + "/" + images[i].getName()))
                    .append(",\"width\":").append(image.getWidth()).append(",\"height\":").append(image.getHeight()).append("}");
        }
        json.append("]}");
        send(out, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(OutputStream out, File file) throws IOException {
        if (!file.isFile() || file.getPath().contains("..")) {
            notFound(out);
            return;
        }
        // The content type comes from the file extension alone, and any file that is not .gif or
        // .png is sent as image/jpeg.
        String type = file.getName().endsWith(".gif") ? "image/gif" : file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
        send(out, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void notFound(OutputStream out) throws IOException {
        send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        // Only 200 and 404 status lines are produced, and every response closes the connection, so
        // clients never get keep-alive.
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
