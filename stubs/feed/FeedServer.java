// Stand-in for the app's feed server (for runs and tests here): a small HTTP server that answers the
// requests of network/ApiService from an XML data file, plus the image files its articles show.
// Run: java stubs/feed/FeedServer.java PORT DATAFILE   (prints the base URL; port 0 = any free port)
//
// Data file: a root element holding <item> elements, each with the article's elements as the app
// reads them (guid, title, description, category, ...) and its comments as <comment> children
// (guid, link, author, title, description). Dates come either as elements (pubdate, pcreated:
// "dd MMM yyyy HH:mm:ss"; occurrence: yyyyMMddHHmmss; kept as written) or from attributes giving
// ages in hours before the moment the file is loaded: age -> pubdate, created -> pcreated (default:
// age), occurred -> occurrence (default: created); a comment's age -> its pubdate. All dates use
// the JVM's default time zone. The text "{base}" in any element is replaced by the base URL when
// answering, so "{base}img/x.png" reaches the file img/x.png beside the data file.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class FeedServer {
    private static final String PUB_FORMAT = "dd MMM yyyy HH:mm:ss";
    private static final String STAMP_FORMAT = "yyyyMMddHHmmss";
    /** Fields a search term is looked for in (description and title are decoded first). */
    private static final String[] SEARCHED = {"title", "description", "aircraft", "registration",
            "occlocation", "departure", "destination", "category"};

    /** One item of the data file: its elements in file order, its pubdate and its comments. */
    private static final class Entry {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Entry> comments = new ArrayList<>();
        long pubMillis;
    }

    private final HttpServer server;
    private final List<Entry> articles; // newest first
    private final File imageDir;
    private final String baseUrl;

    private FeedServer(HttpServer server, List<Entry> articles, File imageDir) {
        this.server = server;
        this.articles = articles;
        this.imageDir = imageDir;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Loads the data file and serves it on 127.0.0.1:port (0 = any free port). */
    public static FeedServer start(int port, File dataFile) {
        List<Entry> articles = load(dataFile);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FeedServer feed = new FeedServer(http, articles, new File(dataFile.getAbsoluteFile().getParentFile(), "img"));
        http.createContext("/", feed::handle);
        http.start();
        return feed;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: java stubs/feed/FeedServer.java PORT DATAFILE");
            System.exit(2);
        }
        System.out.println(start(Integer.parseInt(args[0]), new File(args[1])).getBaseUrl());
    }

    // ---- loading

    private static List<Entry> load(File dataFile) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(dataFile).getDocumentElement();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + dataFile + ": " + e.getMessage(), e);
        }
        long now = System.currentTimeMillis();
        List<Entry> list = new ArrayList<>();
        for (Element item : children(root, "item")) {
            Entry article = read(item, now, false);
            for (Element comment : children(item, "comment")) {
                article.comments.add(read(comment, now, true));
            }
            list.add(article);
        }
        list.sort(Comparator.comparingLong((Entry e) -> e.pubMillis).reversed());
        return list;
    }

    private static Entry read(Element element, long now, boolean comment) {
        Entry entry = new Entry();
        for (Element child : children(element, null)) {
            if (!child.getTagName().equals("comment")) {
                entry.fields.put(child.getTagName(), child.getTextContent().trim());
            }
        }
        SimpleDateFormat pub = new SimpleDateFormat(PUB_FORMAT, Locale.UK);
        String age = element.getAttribute("age");
        String created = element.hasAttribute("created") ? element.getAttribute("created") : age;
        String occurred = element.hasAttribute("occurred") ? element.getAttribute("occurred") : created;
        fill(entry, "pubdate", pub, now, age);
        if (!comment) {
            fill(entry, "pcreated", pub, now, created);
            fill(entry, "occurrence", new SimpleDateFormat(STAMP_FORMAT, Locale.UK), now, occurred);
        }
        String pubdate = entry.fields.get("pubdate");
        Date date = pubdate == null ? null : pub.parse(pubdate, new ParsePosition(0));
        if (date == null) {
            throw new IllegalArgumentException("<" + element.getTagName() + "> " + entry.fields.get("guid")
                    + " has neither an age nor a pubdate like \"05 Mar 2024 13:45:00\"");
        }
        entry.pubMillis = date.getTime();
        return entry;
    }

    /** Sets a missing or empty date element from an age in hours, if there is one. */
    private static void fill(Entry entry, String name, SimpleDateFormat format, long now, String hours) {
        String value = entry.fields.get(name);
        if ((value == null || value.isEmpty()) && !hours.isEmpty()) {
            entry.fields.put(name, format.format(new Date(now - Math.round(Double.parseDouble(hours) * 3_600_000))));
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    // ---- answering

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=UTF-8", "only GET\n".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/h")) {
                answerFeed(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/img/") && path.substring(5).matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")
                    && new File(imageDir, path.substring(5)).isFile()) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, 200, type != null ? type : "application/octet-stream",
                        Files.readAllBytes(new File(imageDir, path.substring(5)).toPath()));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void answerFeed(HttpExchange exchange, Map<String, String> q) throws IOException {
        String location = q.get("location");
        List<Entry> items = new ArrayList<>();
        if ("android100".equals(q.get("app_comments")) && location != null) {
            for (Entry article : articles) {
                if (location.equals(article.fields.get("guid"))) {
                    items.addAll(article.comments);
                }
            }
        } else if ("android100".equals(q.get("app_feed")) && location != null) {
            for (Entry article : articles) {
                String guid = article.fields.getOrDefault("guid", "");
                if (guid.equals(location) || guid.startsWith(location + "/")) {
                    items.add(article);
                }
            }
        } else if ("android100".equals(q.get("app_feed")) && q.get("first") != null) {
            Long first = q.get("first").equals("0") ? Long.valueOf(Long.MIN_VALUE) : stamp(q.get("first"));
            String lastText = q.get("last");
            Long last = lastText == null || lastText.isEmpty() ? Long.valueOf(Long.MAX_VALUE) : stamp(lastText);
            if (first == null || last == null) {
                send(exchange, 400, "text/plain; charset=UTF-8", "bad first or last\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String term = q.containsKey("search_term") ? q.get("search_term").toLowerCase(Locale.ROOT) : null;
            for (Entry article : articles) {
                if (article.pubMillis >= first && article.pubMillis <= last && (term == null || matches(article, term))) {
                    items.add(article);
                }
            }
        } else {
            send(exchange, 400, "text/plain; charset=UTF-8", "unknown request\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        for (Entry item : items) {
            xml.append("<item>\n");
            for (Map.Entry<String, String> field : item.fields.entrySet()) {
                xml.append('<').append(field.getKey()).append('>')
                        .append(escape(field.getValue().replace("{base}", baseUrl)))
                        .append("</").append(field.getKey()).append(">\n");
            }
            xml.append("</item>\n");
        }
        xml.append("</channel></rss>\n");
        send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean matches(Entry article, String term) {
        for (String name : SEARCHED) {
            String value = article.fields.get(name);
            if (value != null && decode(value).toLowerCase(Locale.ROOT).contains(term)) {
                return true;
            }
        }
        return false;
    }

    /** The app's decoding of title and description. */
    private static String decode(String s) {
        return s.replace("%3c", "<").replace("%3e", ">").replace("%26", "&").replace("%25", "%");
    }

    /** Parses a whole yyyyMMddHHmmss value in the default zone; null if it is not one. */
    private static Long stamp(String text) {
        SimpleDateFormat format = new SimpleDateFormat(STAMP_FORMAT, Locale.UK);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = text.length() == 14 ? format.parse(text, position) : null;
        return date != null && position.getIndex() == text.length() ? date.getTime() : null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
