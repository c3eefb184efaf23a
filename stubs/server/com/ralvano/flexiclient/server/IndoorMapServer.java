// Stand-in for the indoor-map server that IndoorMapsActivity talks to (through ApiClient and
// IndoorMapUrls): a plain HTTP server on 127.0.0.1 with a small data set of its own. It answers
//   POST /mapping/building/all   {"username","password"}      -> {"buildings":[...]}
//   POST /mapping/floor/all      {"buid"}                      -> {"floors":[{"floor_number"}]}
//   POST /mapping/pois/all_floor {"buid","floor_number"}       -> {"pois":[...]}
//   GET  /floortiles/zip/<buid>/<floor>                        -> zip of <z>/z<z>x<x>y<y>.png
// The tiles are blank placeholders (one colour per floor) covering the building's footprint at
// zoom 19 to 21. Unknown buildings or floors get 404, a bad body 400, missing credentials 401.
package com.ralvano.flexiclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IndoorMapServer {

    /** Half the side of a floor plan's footprint, in degrees, around the building's centre. */
    private static final double FOOTPRINT = 0.0006;
    private static final int MIN_TILE_ZOOM = 19;
    private static final int MAX_TILE_ZOOM = 21;

    static final class Poi {
        final String puid, name, description, type;
        final double lat, lon;

        Poi(String puid, String name, String description, String type, double lat, double lon) {
            this.puid = puid;
            this.name = name;
            this.description = description;
            this.type = type;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class Floor {
        final String number;
        final int colour;
        final List<Poi> pois;

        Floor(String number, int colour, Poi... pois) {
            this.number = number;
            this.colour = colour;
            this.pois = Arrays.asList(pois);
        }
    }

    static final class Building {
        final String buid, name, address, description, url;
        final boolean published;
        final double lat, lon;
        final List<Floor> floors;

        Building(String buid, String name, String address, String description, String url, boolean published,
                 double lat, double lon, Floor... floors) {
            this.buid = buid;
            this.name = name;
            this.address = address;
            this.description = description;
            this.url = url;
            this.published = published;
            this.lat = lat;
            this.lon = lon;
            this.floors = Arrays.asList(floors);
        }

        Floor floor(String number) {
            for (Floor floor : floors) {
                if (floor.number.equals(number)) {
                    return floor;
                }
            }
            return null;
        }
    }

    /** The data set: two buildings; the app opens "Warehouse Demo 2", floor "0", at start. */
    static List<Building> dataSet() {
        double wLat = 45.07030, wLon = 7.68690;
        Building warehouse = new Building("building_warehouse_demo_2", "Warehouse Demo 2", "2 Depot Road, Dockside",
                "Demo warehouse, two floors", "http://127.0.0.1/warehouse-demo-2", true, wLat, wLon,
                new Floor("0", 0xF5F0E1,
                        new Poi("poi_w0_entrance", "Main Entrance", "Goods and staff entrance", "entrance", wLat - 0.0004, wLon),
                        new Poi("poi_w0_shipping", "Shipping Desk", "Outgoing parcels", "office", wLat - 0.0002, wLon + 0.0003),
                        new Poi("poi_w0_forklift", "Forklift Bay", "Charging bay", "service", wLat + 0.0003, wLon - 0.0004),
                        new Poi("poi_w0_connector", "Connector", "Stairs to floor 1", "connector", wLat, wLon - 0.0001),
                        new Poi("poi_w0_pallet1001", "Pallet 1001", "Rack A1, copper cable", "item", wLat + 0.0001, wLon + 0.0002),
                        new Poi("poi_w0_pallet1002", "Pallet 1002", "Rack A2, steel bolts", "item", wLat + 0.0002, wLon + 0.0002)),
                new Floor("1", 0xE3F2FD,
                        new Poi("poi_w1_office", "Office 101", "Warehouse manager", "office", wLat + 0.0001, wLon - 0.0002),
                        new Poi("poi_w1_connector", "Connector", "Stairs to floor 0", "connector", wLat, wLon - 0.0001),
                        new Poi("poi_w1_box2001", "Box 2001", "Shelf B3, spare parts", "item", wLat - 0.0001, wLon + 0.0003)));
        double oLat = 45.07310, oLon = 7.69120;
        Building office = new Building("building_office_demo", "Office Demo", "10 Market Street, Dockside",
                "Demo office, one floor", "http://127.0.0.1/office-demo", false, oLat, oLon,
                new Floor("0", 0xE8F5E9,
                        new Poi("poi_o0_reception", "Reception", "Visitors sign in here", "entrance", oLat - 0.0002, oLon),
                        new Poi("poi_o0_meeting", "Meeting Room", "Twelve seats", "room", oLat + 0.0002, oLon + 0.0001)));
        return Collections.unmodifiableList(Arrays.asList(warehouse, office));
    }

    private final List<Building> buildings = dataSet();
    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns this. */
    public IndoorMapServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/floortiles/zip/")) {
                if (!method.equals("GET")) {
                    sendError(exchange, 405, "use GET");
                    return;
                }
                String[] parts = path.substring("/floortiles/zip/".length()).split("/");
                Building building = parts.length == 2 ? building(decode(parts[0])) : null;
                Floor floor = building == null ? null : building.floor(decode(parts[1]));
                if (floor == null) {
                    sendError(exchange, 404, "no such floor");
                    return;
                }
                send(exchange, 200, "application/zip", tilesZip(building, floor));
                return;
            }
            if (!path.startsWith("/mapping/")) {
                sendError(exchange, 404, "no such endpoint");
                return;
            }
            if (!method.equals("POST")) {
                sendError(exchange, 405, "use POST");
                return;
            }
            JsonObject body;
            try {
                body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                sendError(exchange, 400, "body is not a JSON object");
                return;
            }
            switch (path) {
                case "/mapping/building/all":
                    if (text(body, "username").isEmpty() || text(body, "password").isEmpty()) {
                        sendError(exchange, 401, "username and password are required");
                        return;
                    }
                    sendJson(exchange, listBuildings());
                    return;
                case "/mapping/floor/all": {
                    Building building = building(text(body, "buid"));
                    if (building == null) {
                        sendError(exchange, 404, "no such building");
                        return;
                    }
                    sendJson(exchange, listFloors(building));
                    return;
                }
                case "/mapping/pois/all_floor": {
                    Building building = building(text(body, "buid"));
                    Floor floor = building == null ? null : building.floor(text(body, "floor_number"));
                    if (floor == null) {
                        sendError(exchange, 404, "no such floor");
                        return;
                    }
                    sendJson(exchange, listPois(building, floor));
                    return;
                }
                default:
                    sendError(exchange, 404, "no such endpoint");
            }
        } finally {
            exchange.close();
        }
    }

    private Building building(String buid) {
        for (Building building : buildings) {
            if (building.buid.equals(buid)) {
                return building;
            }
        }
        return null;
    }

    private JsonObject listBuildings() {
        JsonArray list = new JsonArray();
        for (Building b : buildings) {
            JsonObject o = new JsonObject();
            o.addProperty("buid", b.buid);
            o.addProperty("name", b.name);
            o.addProperty("address", b.address);
            o.addProperty("description", b.description);
            o.addProperty("url", b.url);
            o.addProperty("is_published", String.valueOf(b.published));
            o.addProperty("coordinates_lat", coordinate(b.lat));
            o.addProperty("coordinates_lon", coordinate(b.lon));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("buildings", list);
        return reply;
    }

    private JsonObject listFloors(Building building) {
        JsonArray list = new JsonArray();
        for (Floor floor : building.floors) {
            JsonObject o = new JsonObject();
            o.addProperty("buid", building.buid);
            o.addProperty("floor_number", floor.number);
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("floors", list);
        return reply;
    }

    private JsonObject listPois(Building building, Floor floor) {
        JsonArray list = new JsonArray();
        for (Poi p : floor.pois) {
            JsonObject o = new JsonObject();
            o.addProperty("puid", p.puid);
            o.addProperty("buid", building.buid);
            o.addProperty("floor_number", floor.number);
            o.addProperty("name", p.name);
            o.addProperty("description", p.description);
            o.addProperty("pois_type", p.type);
            o.addProperty("coordinates_lat", coordinate(p.lat));
            o.addProperty("coordinates_lon", coordinate(p.lon));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("pois", list);
        return reply;
    }

    /** Web Mercator tile column of a longitude at a zoom. */
    public static int tileX(double lon, int zoom) {
        return (int) Math.floor((lon + 180.0) / 360.0 * (1 << zoom));
    }

    /** Web Mercator tile row of a latitude at a zoom. */
    public static int tileY(double lat, int zoom) {
        double sin = Math.sin(Math.toRadians(lat));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << zoom));
    }

    /** Every tile that covers the footprint, at zoom 19 to 21, all in the floor's colour. */
    private byte[] tilesZip(Building building, Floor floor) throws IOException {
        byte[] png = blankTile(floor.colour);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int z = MIN_TILE_ZOOM; z <= MAX_TILE_ZOOM; z++) {
                for (int x = tileX(building.lon - FOOTPRINT, z); x <= tileX(building.lon + FOOTPRINT, z); x++) {
                    for (int y = tileY(building.lat + FOOTPRINT, z); y <= tileY(building.lat - FOOTPRINT, z); y++) {
                        zip.putNextEntry(new ZipEntry(z + "/z" + z + "x" + x + "y" + y + ".png"));
                        zip.write(png);
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** A 256x256 RGB PNG in one colour with a darker 2 px border, so the tile grid shows. */
    static byte[] blankTile(int rgb) throws IOException {
        int size = 256;
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                boolean border = x < 2 || y < 2 || x >= size - 2 || y >= size - 2;
                int c = border ? (rgb >> 1) & 0x7F7F7F : rgb;
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static String coordinate(double degrees) {
        return String.format(Locale.ROOT, "%.6f", degrees);
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
