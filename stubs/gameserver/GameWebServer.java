// 游戏网站服务器替身（stubs/）：127.0.0.1 上的版本检查和新包下载；最新版本号、包文件、资源更新标识由启动方给
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

public class GameWebServer implements HttpHandler {
    public static final String CHECK_PATH = "/h5/app_version_check/versioncheck.php";
    public static final String DOWNLOAD_PATH = "/h5/download/game.apk";
    private final int newestVersionCode;
    private final File packageFile;
    private final boolean resourceUpdate;
    private HttpServer server;
    public volatile String lastQuery; // 最近一次版本检查的参数

    public GameWebServer(int newestVersionCode, File packageFile, boolean resourceUpdate) {
        this.newestVersionCode = newestVersionCode;
        this.packageFile = packageFile;
        this.resourceUpdate = resourceUpdate;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(CHECK_PATH, this);
        server.createContext(DOWNLOAD_PATH, this);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if (exchange.getRequestURI().getPath().equals(DOWNLOAD_PATH)) {
            body = Files.readAllBytes(packageFile.toPath());
        } else {
            lastQuery = exchange.getRequestURI().getQuery();
            int asked = 0;
            for (String pair : String.valueOf(lastQuery).split("&")) {
                if (pair.startsWith("versionCode=")) {
                    asked = Integer.parseInt(pair.substring(12));
                }
            }
            String json = "{\"is_update\":" + (resourceUpdate ? 1 : 0) + ",\"type\":";
            if (newestVersionCode > asked) {
                json += String.format(Locale.ROOT, "1,\"package_url\":\"%s\",\"package_size\":\"%.1fM\"}",
                        url(DOWNLOAD_PATH), packageFile.length() / 1048576.0);
            } else {
                json += "0}";
            }
            body = json.getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
