/*
 * A stand-in for the OMDb web service (http://www.omdbapi.com/), which can't be reached here.
 * Run from the project's root: java stubs/OmdbStub.java PORT
 * GET /?s=WORDS lists the movies of stubs/movies.tsv whose title contains WORDS, ignoring case;
 * GET /?i=ID gives that movie's details; GET /NAME.png serves a poster image from stubs/.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves OMDb-style JSON built from a tab-separated file; unlike OMDb, which rejects requests that
 * carry no apikey parameter, it never reads or checks a key.
 */
public class OmdbStub {

    private static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        //the first line names the columns, which are also the keys of the replies
        List<String> lines = Files.readAllLines(DIR.resolve("movies.tsv"), StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split("\t");
        List<Map<String, String>> movies = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            Map<String, String> movie = new HashMap<>();
            String[] values = line.split("\t");
            for (int i = 0; i < keys.length; i++) {
                movie.put(keys[i], values[i]);
            }
            movies.add(movie);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".png")) {
                Path image = DIR.resolve(Paths.get(path).getFileName().toString());
                if (Files.exists(image)) {
                    send(exchange, "image/png", Files.readAllBytes(image));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String posterBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String reply;
            if (query.containsKey("s")) {
                reply = search(movies, query.get("s"), posterBase);
            } else if (query.containsKey("i")) {
                reply = details(movies, query.get("i"), keys, posterBase);
            } else {
                reply = "{\"Response\":\"False\",\"Error\":\"Incorrect IMDb ID.\"}";
            }
            send(exchange, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("OMDb stand-in on port " + args[0]);
    }

    /**
     * Unlike OMDb, which hands out search results ten at a time through a page parameter, this
     * returns every matching title in one reply, so totalResults always equals the length of the
     * Search array.
     */
    private static String search(List<Map<String, String>> movies, String words, String posterBase) {
        StringBuilder found = new StringBuilder();
        int count = 0;
        for (Map<String, String> movie : movies) {
            if (movie.get("Title").toLowerCase(Locale.ROOT).contains(words.trim().toLowerCase(Locale.ROOT))) {
                // Type is fixed to movie here for every entry, while OMDb also reports series and
                // episodes.
                found.append(count++ == 0 ? "" : ",").append('{')
                        .append(pair("Title", movie.get("Title"))).append(',')
                        .append(pair("Year", movie.get("Year"))).append(',')
                        .append(pair("imdbID", movie.get("imdbID"))).append(',')
                        .append(pair("Type", "movie")).append(',')
                        .append(pair("Poster", poster(movie, posterBase))).append('}');
            }
        }
        if (count == 0) {
            return "{\"Response\":\"False\",\"Error\":\"Movie not found!\"}";
        }
        return "{\"Search\":[" + found + "]," + pair("totalResults", String.valueOf(count)) + ",\"Response\":\"True\"}";
    }

    private static String details(List<Map<String, String>> movies, String id, String[] keys, String posterBase) {
        for (Map<String, String> movie : movies) {
            if (movie.get("imdbID").equals(id)) {
                StringBuilder reply = new StringBuilder("{");
                for (String key : keys) {
                    reply.append(pair(key, key.equals("Poster") ? poster(movie, posterBase) : movie.get(key))).append(',');
                }
                return reply.append("\"Response\":\"True\"}").toString();
            }
        }
        return "{\"Response\":\"False\",\"Error\":\"Incorrect IMDb ID.\"}";
    }

    //a poster file name becomes a URL on this server; "N/A" stays as it is
    private static String poster(Map<String, String> movie, String posterBase) {
        String poster = movie.get("Poster");
        return poster.equals("N/A") ? poster : posterBase + poster;
    }

    private static String pair(String key, String value) {
        return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                int equals = part.indexOf('=');
                if (equals > 0) {
                    query.put(part.substring(0, equals),
                            URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
