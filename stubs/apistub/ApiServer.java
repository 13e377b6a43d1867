/*
 * A stand-in for the app's API server (ApiConstants), which can't be had here: a small HTTP server
 * on 127.0.0.1 serving the endpoints that the app calls, computed from stubs/api-data.tsv. Verse
 * texts and translations are made from each language's word list. Tests and the start run it and
 * point the app at it with the system property quarolix.api.baseUrl.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern CHAPTER_VERSES = Pattern.compile("/api/v1/chapters/(\\d+)/translations/languages/([^/]+)");
    private static final Pattern CHAPTERS = Pattern.compile("/api/v1/chapters/translations/languages/([^/]+)");
    private static final Pattern ALL_VERSES = Pattern.compile("/api/v1/allverses/translations/languages/([^/]+)");
    private static final Pattern SEARCH = Pattern.compile("/api/v1/search/verses/languages/([^/]+)");

    /** The reports received, in order. */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String[]> languages = new LinkedHashMap<>();
    private final List<String[]> chapters = new ArrayList<>();
    private String[] textWords;
    private HttpServer server;

    /** Starts the stand-in on the given port of 127.0.0.1, or a free one for 0. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        for (String line : Files.readAllLines(Paths.get("stubs", "api-data.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("language"))
                api.languages.put(f[1], f);
            else if (f[0].equals("text"))
                api.textWords = f[1].split(" ");
            else if (f[0].equals("chapter"))
                api.chapters.add(f);
        }
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.createContext("/api/", api::handle);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        Matcher m;
        Object answer = null;
        if (!post && path.equals("/api/v1/languages/translations")) {
            JsonArray list = new JsonArray();
            for (String[] f : languages.values()) {
                JsonObject language = new JsonObject();
                language.addProperty("code", f[1]);
                language.addProperty("name", f[2]);
                language.addProperty("nativeName", f[3]);
                language.addProperty("writingDirection", f[4]);
                list.add(language);
            }
            answer = list;
        } else if (!post && path.equals("/api/v1/chapters")) {
            answer = chapters(null);
        } else if (!post && (m = CHAPTERS.matcher(path)).matches() && languages.containsKey(m.group(1))) {
            answer = chapters(languages.get(m.group(1)));
        } else if (!post && (m = CHAPTER_VERSES.matcher(path)).matches() && languages.containsKey(m.group(2))) {
            int chapter = Integer.parseInt(m.group(1));
            if (chapter >= 1 && chapter <= chapters.size()) {
                JsonArray verses = new JsonArray();
                // every chapter after the first starts with the first verse as verse 0
                if (chapter > 1) {
                    JsonObject first = verse(1, 1, languages.get(m.group(2)));
                    first.addProperty("chapterNumber", chapter);
                    first.addProperty("verseNumber", 0);
                    verses.add(first);
                }
                verses.addAll(verses(chapter, languages.get(m.group(2))));
                answer = verses;
            }
        } else if (!post && (m = ALL_VERSES.matcher(path)).matches() && languages.containsKey(m.group(1))) {
            JsonArray verses = new JsonArray();
            for (int chapter = 1; chapter <= chapters.size(); chapter++)
                verses.addAll(verses(chapter, languages.get(m.group(1))));
            answer = verses;
        } else if (post && (m = SEARCH.matcher(path)).matches() && languages.containsKey(m.group(1))) {
            String text = body(exchange).get("searchText").getAsString().toLowerCase();
            JsonArray found = new JsonArray();
            for (int chapter = 1; chapter <= chapters.size(); chapter++)
                for (JsonElement verse : verses(chapter, languages.get(m.group(1))))
                    if (verse.getAsJsonObject().get("translation").getAsString().toLowerCase().contains(text))
                        found.add(verse);
            answer = found;
        } else if (post && path.equals("/api/v1/reports/new")) {
            reports.add(body(exchange));
            JsonObject received = new JsonObject();
            received.addProperty("id", reports.size());
            answer = received;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject body(HttpExchange exchange) {
        return new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The chapters, with a translation in the given language when there is one. */
    private JsonArray chapters(String[] language) {
        JsonArray list = new JsonArray();
        for (String[] f : chapters) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("chapterNumber", Integer.parseInt(f[1]));
            chapter.addProperty("verses", Integer.parseInt(f[2]));
            chapter.addProperty("descendLocation", f[3]);
            chapter.addProperty("title", f[4]);
            chapter.addProperty("transliteration", f[6]);
            if (language != null)
                chapter.addProperty("translation", language[1].equals("en") ? f[5] : language[5] + " " + f[1]);
            list.add(chapter);
        }
        return list;
    }

    private JsonArray verses(int chapter, String[] language) {
        JsonArray list = new JsonArray();
        for (int verse = 1; verse <= Integer.parseInt(chapters.get(chapter - 1)[2]); verse++)
            list.add(verse(chapter, verse, language));
        return list;
    }

    /** A verse whose text and translation are picked from the word lists by its chapter and number. */
    private JsonObject verse(int chapter, int verse, String[] language) {
        String[] words = language[6].split(" ");
        StringBuilder text = new StringBuilder();
        StringBuilder translation = new StringBuilder();
        for (int k = 0; k < 4 + (chapter + verse) % 5; k++) {
            text.append(k == 0 ? "" : " ").append(textWords[(chapter * 7 + verse * 3 + k * 5) % textWords.length]);
            translation.append(k == 0 ? "" : " ").append(words[(chapter * 31 + verse * 17 + k * (verse + 7)) % words.length]);
        }
        JsonObject json = new JsonObject();
        json.addProperty("chapterNumber", chapter);
        json.addProperty("verseNumber", verse);
        json.addProperty("verse", text.toString());
        json.addProperty("translation", translation.append('.').toString());
        return json;
    }
}
