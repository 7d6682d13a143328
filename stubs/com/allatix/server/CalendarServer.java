package com.allatix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's calendar server, which can't be had here: an HTTP server on 127.0.0.1
 * that answers GET /api/calendar?version=V with the CalendarResponse JSON of a data file
 * (stubs/calendar.json, or the file the system property calendar.data names) and serves the
 * images of stubs/images under /images/. Image paths in the data that start with /images/ are
 * answered as URLs of this server. Point the app at it with the system property
 * lichvannien.api_url set to getApiUrl().
 */
public final class CalendarServer {
    private final HttpServer server;

    private CalendarServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port, or a free one for 0. */
    public static CalendarServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/calendar", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                System.out.println("CalendarServer: GET " + exchange.getRequestURI());
                File data = new File(System.getProperty("calendar.data", "stubs/calendar.json"));
                String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                        .replace("\"/images/", "\"" + base + "/images/");
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File image = new File("stubs/images", new File(exchange.getRequestURI().getPath()).getName());
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        });
        server.start();
        return new CalendarServer(server);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CalendarServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CalendarServer: " + server.getApiUrl());
    }
}
