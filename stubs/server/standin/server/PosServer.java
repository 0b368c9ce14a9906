// Stand-in for the shop's POS server (<server>/posandroidbelicode/*.php): a small HTTP server over an H2 database.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every endpoint the app calls, from what earlier calls stored (see the project's protocol notes).
 * Data is scoped to a shop = an admin's id_user; a cashier's id_user stands for its admin's shop; a call
 * with no id_user uses the shop of the last login (or the first admin).
 */
public class PosServer {
    private static final String BASE = "/posandroidbelicode/";
    private static final String SCHEMA = "stubs/server/standin/server/schema.sql";
    private static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Connection db;
    private long lastLoginShop = 0;

    private PosServer(int port, String jdbcUrl) throws IOException, SQLException {
        db = DriverManager.getConnection(jdbcUrl, "sa", "");
        try {
            runSchema();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException | SQLException e) {
            db.close();
            throw e;
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "pos-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(BASE, this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) over a fresh private in-memory database. */
    public static PosServer start(int port) {
        return start(port, "jdbc:h2:mem:");
    }

    /** Starts over the given H2 JDBC URL (e.g. jdbc:h2:./target/pos); the schema is made when its tables are missing. */
    public static PosServer start(int port, String jdbcUrl) {
        try {
            return new PosServer(port, jdbcUrl);
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("PosServer tidak bisa mulai: " + e.getMessage(), e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (this) {
            try {
                db.close();
            } catch (SQLException ignored) {
            }
        }
    }

    /** Test hook: writes an account's active period (for a cashier: its admin's, which the login checks). */
    public synchronized void setActiveUntil(String username, LocalDate until) {
        try {
            Map<String, Object> u = one("SELECT * FROM akun WHERE username = ?", username);
            if (u == null) throw new IllegalArgumentException("no account " + username);
            long admin = "kasir".equals(u.get("status")) ? lng(u.get("id_admin")) : lng(u.get("id_user"));
            exec("UPDATE akun SET aktif_sampai = ? WHERE id_user = ?", until, admin);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: moves a sale's or purchase's waktu (the server stamps now) to noon of the given day. */
    public synchronized void setOrderDate(String kode, LocalDate day) {
        try {
            exec("UPDATE penjualan SET waktu = ? WHERE kode_penjualan = ?", day.atTime(12, 0), kode);
            exec("UPDATE pembelian SET waktu = ? WHERE kode_pembelian = ?", day.atTime(12, 0), kode);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** java standin.server.PosServer [port (0 = free)] [h2 file path, default in-memory] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PosServer s = args.length > 1 ? start(port, "jdbc:h2:" + Paths.get(args[1]).toAbsolutePath()) : start(port);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- schema

    private void runSchema() throws SQLException, IOException {
        try (ResultSet rs = db.getMetaData().getTables(null, null, "AKUN", null)) {
            if (rs.next()) return;
        }
        StringBuilder clean = new StringBuilder();
        for (String line : readSchema().split("\n")) {
            int c = line.indexOf("--");
            clean.append(c >= 0 ? line.substring(0, c) : line).append('\n');
        }
        try (Statement st = db.createStatement()) {
            for (String sql : clean.toString().split(";\\s*\n")) {
                if (!sql.isBlank()) st.execute(sql.trim().replaceAll(";$", ""));
            }
        }
    }

    private static String readSchema() throws IOException {
        try (InputStream in = PosServer.class.getResourceAsStream("schema.sql")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Path> tries = new ArrayList<>();
        tries.add(Paths.get(SCHEMA));
        try {
            Path p = Paths.get(PosServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) tries.add(p.resolve(SCHEMA));
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        for (Path p : tries) {
            if (Files.isRegularFile(p)) return Files.readString(p, StandardCharsets.UTF_8);
        }
        throw new IOException("schema.sql not found (looked for " + SCHEMA + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "text/plain; charset=UTF-8";
        try {
            String name = ex.getRequestURI().getPath().substring(BASE.length());
            if (name.startsWith("gambar/")) {
                byte[] img = picture(name.substring(7).replace(".jpg", ""));
                if (img == null) {
                    code = 404;
                    body = "Gambar tidak ada".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = "image/jpeg";
                    body = img;
                }
            } else {
                Map<String, String> p = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String reply;
                synchronized (this) {
                    reply = answer(name, p);
                }
                if (reply == null) {
                    code = 404;
                    reply = "Tidak dikenal: " + name;
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = ("Kesalahan server: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private String answer(String name, Map<String, String> p) throws SQLException {
        switch (name) {
            case "SERVER.php": return "1";
            case "login.php": return login(p);
            case "daftarakun.php": return daftar(p);
            case "user.php": return user(p);
            case "listuser.php": return listUser(p);
            case "kategori.php": return kategori(p);
            case "listkategori.php": return json(rows("SELECT id_kategori, kategori FROM kategori WHERE id_user = ? ORDER BY id_kategori", shop(p)));
            case "suplayer.php": return suplayer(p);
            case "listsup.php": return json(rows("SELECT id_sup, nama_sup, no_hp, keterangan FROM suplayer WHERE id_user = ? ORDER BY id_sup", shop(p)));
            case "pelanggan.php": return pelanggan(p);
            case "listpelanggan.php": return json(rows("SELECT id_pelanggan, nama_pelanggan, no_hp, alamat FROM pelanggan WHERE id_user = ? ORDER BY id_pelanggan", shop(p)));
            case "spinner.php": return spinner(p);
            case "barang.php": return barang(p);
            case "listbarang.php": return listBarang(p);
            case "harga.php": return harga(p);
            case "listharga.php": return json(rows("SELECT id, kode_harga, harga, keterangan, waktu FROM harga ORDER BY id"));
            case "pesanan.php": return pesanan(p);
            case "detail_pesanan.php": return detailPesanan(p);
            case "listpesanan.php": return json(salesLines(first(p, "kode_penjualan", "id")));
            case "gettotal.php": return getTotal(first(p, "id", "kode_penjualan"));
            case "updatestok.php": takeStock(first(p, "id", "kode_penjualan")); return "1";
            case "getkode.php":
            case "getkodelangsung.php": return obj("kode", "TRX-" + first(p, "id", "kode_penjualan"));
            case "getkodebeli.php": return obj("kode", "PB-" + first(p, "id", "kode_pembelian"));
            case "transaksi.php": return transaksi(p);
            case "pembelian.php": return pembelian(p);
            case "detail_pembelian.php": return detailPembelian(p);
            case "listpembelian.php": return json(purchaseLines(first(p, "kode_pembelian", "id")));
            case "gettotalbeli.php": return getTotalBeli(first(p, "id", "kode_pembelian"));
            case "lapbeli.php": return lapBeli(p);
            case "laba.php": return laba(p);
            case "modal.php": return modal(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private String login(Map<String, String> p) throws SQLException {
        Map<String, Object> u = one("SELECT * FROM akun WHERE username = ?", s(p, "username"));
        if (u == null || !str(u.get("password")).equals(s(p, "password"))) {
            return obj("status", "gagal", "pesan", "Username atau password salah");
        }
        long shopId = "kasir".equals(u.get("status")) ? lng(u.get("id_admin")) : lng(u.get("id_user"));
        Map<String, Object> admin = one("SELECT * FROM akun WHERE id_user = ?", shopId);
        Object until = admin == null ? null : admin.get("aktif_sampai");
        if (until == null || toDate(until).isBefore(LocalDate.now())) {
            return obj("status", "habis", "pesan", "Masa aktif akun anda sudah habis"
                    + (until == null ? "" : " sejak " + toDate(until).plusDays(1)) + ". Silakan perpanjang paket akun.");
        }
        if (p.containsKey("reg_id")) exec("UPDATE akun SET reg_id = ? WHERE id_user = ?", s(p, "reg_id"), u.get("id_user"));
        lastLoginShop = shopId;
        return obj("status", "sukses", "id_user", str(u.get("id_user")), "nama_user", str(u.get("nama_user")),
                "type", str(u.get("status")), "intersial", str(u.get("intersial")), "banner", str(u.get("banner")));
    }

    private String daftar(Map<String, String> p) throws SQLException {
        if (s(p, "username").isEmpty() || s(p, "password").isEmpty() || s(p, "nama_user").isEmpty()) return "Lengkapi data";
        if (one("SELECT id_user FROM akun WHERE username = ?", s(p, "username")) != null) return "Username sudah digunakan";
        exec("INSERT INTO akun (nama_user, username, password, status, alamat, no_telp, email_user, reg_id, aktif_sampai, waktu) "
                        + "VALUES (?, ?, ?, 'admin', ?, ?, ?, ?, ?, ?)",
                s(p, "nama_user"), s(p, "username"), s(p, "password"), s(p, "alamat"), s(p, "no_telp"),
                s(p, "email_user"), s(p, "reg_id"), LocalDate.now().plusDays(30), now());
        return "1";
    }

    private String user(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        String aksi = s(p, "aksi");
        if (aksi.isEmpty()) {
            return obj(one("SELECT id_user, nama_user, username, password FROM akun WHERE id_user = ? AND id_admin = ?", num(s(p, "id")), shop));
        }
        if (aksi.equals("hapus")) {
            exec("DELETE FROM akun WHERE id_user = ? AND id_admin = ? AND status = 'kasir'", num(s(p, "id")), shop);
            return "1";
        }
        if (s(p, "username").isEmpty() || s(p, "password").isEmpty() || s(p, "nama_user").isEmpty()) return "Lengkapi data";
        Map<String, Object> same = one("SELECT id_user FROM akun WHERE username = ?", s(p, "username"));
        if (aksi.equals("update")) {
            if (same != null && lng(same.get("id_user")) != num(s(p, "id"))) return "Username sudah digunakan";
            int n = exec("UPDATE akun SET nama_user = ?, username = ?, password = ? WHERE id_user = ? AND id_admin = ?",
                    s(p, "nama_user"), s(p, "username"), s(p, "password"), num(s(p, "id")), shop);
            return n == 1 ? "1" : "Kasir tidak ditemukan";
        }
        if (same != null) return "Username sudah digunakan";
        exec("INSERT INTO akun (nama_user, username, password, status, id_admin, waktu) VALUES (?, ?, ?, 'kasir', ?, ?)",
                s(p, "nama_user"), s(p, "username"), s(p, "password"), shop, now());
        return "1";
    }

    private String listUser(Map<String, String> p) throws SQLException {
        return json(rows("SELECT id_user, nama_user, username, password FROM akun WHERE id_admin = ? AND status = 'kasir' ORDER BY id_user", shop(p)));
    }

    /** The shop (admin id) a call's id_user stands for. */
    private long shop(Map<String, String> p) throws SQLException {
        String id = s(p, "id_user");
        if (!id.matches("\\d+")) return fallbackShop();
        Map<String, Object> u = one("SELECT id_user, status, id_admin FROM akun WHERE id_user = ?", Long.parseLong(id));
        if (u == null) return fallbackShop();
        return "kasir".equals(u.get("status")) ? lng(u.get("id_admin")) : lng(u.get("id_user"));
    }

    private long fallbackShop() throws SQLException {
        if (lastLoginShop != 0) return lastLoginShop;
        Map<String, Object> a = one("SELECT MIN(id_user) AS id FROM akun WHERE status = 'admin'");
        return a == null || a.get("id") == null ? 0 : lng(a.get("id"));
    }

    // ---------------------------------------------------------------- categories, suppliers, customers

    private String kategori(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        String aksi = s(p, "aksi");
        long id = num(first(p, "id", "id_kategori"));
        if (aksi.isEmpty()) return obj(one("SELECT id_kategori, kategori FROM kategori WHERE id_kategori = ? AND id_user = ?", id, shop));
        if (aksi.equals("hapus")) {
            exec("DELETE FROM kategori WHERE id_kategori = ? AND id_user = ?", id, shop);
            return "1";
        }
        if (s(p, "kategori").isEmpty()) return "Lengkapi data";
        if (aksi.equals("update")) {
            return exec("UPDATE kategori SET kategori = ? WHERE id_kategori = ? AND id_user = ?", s(p, "kategori"), id, shop) == 1 ? "1" : "Kategori tidak ditemukan";
        }
        exec("INSERT INTO kategori (kategori, id_user) VALUES (?, ?)", s(p, "kategori"), shop);
        return "1";
    }

    private String suplayer(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        String aksi = s(p, "aksi");
        long id = num(first(p, "id", "id_sup"));
        if (aksi.isEmpty()) return obj(one("SELECT id_sup, nama_sup, no_hp, keterangan FROM suplayer WHERE id_sup = ? AND id_user = ?", id, shop));
        if (aksi.equals("hapus")) {
            exec("DELETE FROM suplayer WHERE id_sup = ? AND id_user = ?", id, shop);
            return "1";
        }
        if (s(p, "nama_sup").isEmpty()) return "Lengkapi data";
        if (aksi.equals("update")) {
            return exec("UPDATE suplayer SET nama_sup = ?, no_hp = ?, keterangan = ? WHERE id_sup = ? AND id_user = ?",
                    s(p, "nama_sup"), s(p, "no_hp"), s(p, "keterangan"), id, shop) == 1 ? "1" : "Supplier tidak ditemukan";
        }
        exec("INSERT INTO suplayer (nama_sup, no_hp, keterangan, id_user) VALUES (?, ?, ?, ?)", s(p, "nama_sup"), s(p, "no_hp"), s(p, "keterangan"), shop);
        return "1";
    }

    private String pelanggan(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        String aksi = s(p, "aksi");
        long id = num(first(p, "id", "id_pelanggan"));
        if (aksi.isEmpty()) return obj(one("SELECT id_pelanggan, nama_pelanggan, no_hp, alamat FROM pelanggan WHERE id_pelanggan = ? AND id_user = ?", id, shop));
        if (aksi.equals("hapus")) {
            exec("DELETE FROM pelanggan WHERE id_pelanggan = ? AND id_user = ?", id, shop);
            return "1";
        }
        if (s(p, "nama_pelanggan").isEmpty()) return "Lengkapi data";
        if (aksi.equals("update")) {
            return exec("UPDATE pelanggan SET nama_pelanggan = ?, no_hp = ?, alamat = ? WHERE id_pelanggan = ? AND id_user = ?",
                    s(p, "nama_pelanggan"), s(p, "no_hp"), s(p, "alamat"), id, shop) == 1 ? "1" : "Pelanggan tidak ditemukan";
        }
        exec("INSERT INTO pelanggan (nama_pelanggan, no_hp, alamat, id_user) VALUES (?, ?, ?, ?)", s(p, "nama_pelanggan"), s(p, "no_hp"), s(p, "alamat"), shop);
        return "1";
    }

    private String spinner(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        List<Map<String, Object>> r;
        String idKey, nameKey;
        switch (s(p, "opsi")) {
            case "kategori":
                r = rows("SELECT id_kategori, kategori FROM kategori WHERE id_user = ? ORDER BY id_kategori", shop);
                idKey = "id_kategori"; nameKey = "kategori";
                break;
            case "sup":
                r = rows("SELECT id_sup, nama_sup, no_hp, keterangan FROM suplayer WHERE id_user = ? ORDER BY id_sup", shop);
                idKey = "id_sup"; nameKey = "nama_sup";
                break;
            case "pelanggan":
                r = rows("SELECT id_pelanggan, nama_pelanggan, no_hp, alamat FROM pelanggan WHERE id_user = ? ORDER BY id_pelanggan", shop);
                idKey = "id_pelanggan"; nameKey = "nama_pelanggan";
                break;
            default:
                return "[]";
        }
        for (Map<String, Object> row : r) {
            row.put("id", row.get(idKey));
            row.put("nilai", row.get(nameKey));
        }
        return json(r);
    }

    // ---------------------------------------------------------------- items

    private static final String ITEM_COLS = "b.id_barang, b.kode_barang, b.nama_barang, b.id_kategori, COALESCE(k.kategori, '') AS kategori, "
            + "b.harga_beli, b.harga_jual1, b.harga_jual2, b.harga_jual3, b.harga_jual4, b.min_jual1, b.min_jual2, b.min_jual3, b.min_jual4, "
            + "b.stok, b.id_sup, b.keterangan, b.gambar, b.gambar_data IS NOT NULL AS punya_gambar";
    private static final String ITEM_FROM = " FROM barang b LEFT JOIN kategori k ON k.id_kategori = b.id_kategori ";

    private String listBarang(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        List<Map<String, Object>> r;
        String aksi = s(p, "aksi");
        if (aksi.equals("cari")) {
            String q = "%" + s(p, "cari").trim().toLowerCase(Locale.ROOT) + "%";
            r = rows("SELECT " + ITEM_COLS + ITEM_FROM + "WHERE b.id_user = ? AND (LOWER(b.kode_barang) LIKE ? OR LOWER(b.nama_barang) LIKE ?) ORDER BY b.id_barang", shop, q, q);
        } else if (aksi.equals("kosong")) {
            r = rows("SELECT " + ITEM_COLS + ITEM_FROM + "WHERE b.id_user = ? AND b.stok <= 0 ORDER BY b.id_barang", shop);
        } else if (s(p, "limit").matches("\\d+")) {
            r = rows("SELECT " + ITEM_COLS + ITEM_FROM + "WHERE b.id_user = ? ORDER BY b.id_barang LIMIT ?", shop, Long.parseLong(s(p, "limit")));
        } else {
            r = rows("SELECT " + ITEM_COLS + ITEM_FROM + "WHERE b.id_user = ? ORDER BY b.id_barang", shop);
        }
        for (Map<String, Object> row : r) itemOut(row);
        return json(r);
    }

    private void itemOut(Map<String, Object> row) {
        if (Boolean.TRUE.equals(row.remove("punya_gambar"))) row.put("gambar", pictureUrl(lng(row.get("id_barang"))));
    }

    private Map<String, Object> item(long shop, String kode) throws SQLException {
        Map<String, Object> it = one("SELECT " + ITEM_COLS + ITEM_FROM + "WHERE b.id_user = ? AND b.kode_barang = ?", shop, kode);
        if (it != null) itemOut(it);
        return it;
    }

    private String barang(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        String aksi = s(p, "aksi");
        if (aksi.isEmpty()) return obj(item(shop, first(p, "id", "kode_barang")));
        if (aksi.equals("hapus")) {
            exec("DELETE FROM barang WHERE kode_barang = ? AND id_user = ?", first(p, "id", "kode_barang"), shop);
            return "1";
        }
        String kode = s(p, "kode_barang").trim();
        if (kode.isEmpty() || s(p, "nama_barang").isEmpty()) return "Lengkapi data";
        Map<String, Object> old = item(shop, kode);
        Object[] vals = {s(p, "nama_barang"), optId(s(p, "id_kategori")), num(s(p, "harga_beli")),
                num(s(p, "harga_jual1")), num(s(p, "harga_jual2")), num(s(p, "harga_jual3")), num(s(p, "harga_jual4")),
                num(s(p, "min_jual1")), num(s(p, "min_jual2")), num(s(p, "min_jual3")), num(s(p, "min_jual4")),
                num(s(p, "stok")), optId(s(p, "id_sup")), s(p, "keterangan")};
        long id;
        if (aksi.equals("update")) {
            if (old == null) return "Barang tidak ditemukan";
            id = lng(old.get("id_barang"));
            Object[] args = new Object[vals.length + 1];
            System.arraycopy(vals, 0, args, 0, vals.length);
            args[vals.length] = id;
            exec("UPDATE barang SET nama_barang = ?, id_kategori = ?, harga_beli = ?, harga_jual1 = ?, harga_jual2 = ?, harga_jual3 = ?, harga_jual4 = ?, "
                    + "min_jual1 = ?, min_jual2 = ?, min_jual3 = ?, min_jual4 = ?, stok = ?, id_sup = ?, keterangan = ? WHERE id_barang = ?", args);
        } else {
            if (old != null) return "Kode barang sudah ada";
            Object[] args = new Object[vals.length + 2];
            args[0] = kode;
            System.arraycopy(vals, 0, args, 1, vals.length);
            args[vals.length + 1] = shop;
            id = insert("INSERT INTO barang (kode_barang, nama_barang, id_kategori, harga_beli, harga_jual1, harga_jual2, harga_jual3, harga_jual4, "
                    + "min_jual1, min_jual2, min_jual3, min_jual4, stok, id_sup, keterangan, id_user) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
        }
        String g = s(p, "gambar").trim();
        if (g.isEmpty()) {
            exec("UPDATE barang SET gambar = '', gambar_data = NULL WHERE id_barang = ?", id);
        } else if (g.equals(pictureUrl(id))) {
            // the item's own picture, sent back unchanged: keep it
        } else if (g.startsWith("http://") || g.startsWith("https://")) {
            exec("UPDATE barang SET gambar = ?, gambar_data = NULL WHERE id_barang = ?", g, id);
        } else {
            byte[] jpeg;
            try {
                jpeg = Base64.getMimeDecoder().decode(g);
            } catch (IllegalArgumentException e) {
                return "Gambar tidak valid";
            }
            exec("UPDATE barang SET gambar = '', gambar_data = ? WHERE id_barang = ?", jpeg, id);
        }
        return "1";
    }

    private String pictureUrl(long idBarang) {
        return url() + BASE + "gambar/" + idBarang + ".jpg";
    }

    private synchronized byte[] picture(String id) throws SQLException {
        if (!id.matches("\\d+")) return null;
        Map<String, Object> r = one("SELECT gambar_data FROM barang WHERE id_barang = ?", Long.parseLong(id));
        return r == null ? null : (byte[]) r.get("gambar_data");
    }

    private String harga(Map<String, String> p) throws SQLException {
        Map<String, Object> it = item(shop(p), first(p, "id", "kode_barang"));
        if (it == null) return "{}";
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4",
                "stok", "kategori", "nama_barang", "kode_barang", "harga_beli"}) {
            o.put(k, it.get(k));
        }
        return obj(o);
    }

    /** The unit price POSActivity's quantity watcher picks: tiers are checked from min_jual1 up. */
    static long tierPrice(Map<String, Object> it, double q) {
        double m1 = lng(it.get("min_jual1")), m2 = lng(it.get("min_jual2")), m3 = lng(it.get("min_jual3")), m4 = lng(it.get("min_jual4"));
        if (q >= m1 && q < m2) return lng(it.get("harga_jual1"));
        if (q >= m2 && q < m3) return lng(it.get("harga_jual2"));
        if (q >= m3 && q < m4) return lng(it.get("harga_jual3"));
        if (q >= m4) return lng(it.get("harga_jual4"));
        return lng(it.get("harga_jual1"));
    }

    // ---------------------------------------------------------------- sales

    private Map<String, Object> order(String kode) throws SQLException {
        return one("SELECT * FROM penjualan WHERE kode_penjualan = ?", kode);
    }

    private Map<String, Object> ensureOrder(String kode, Map<String, String> p) throws SQLException {
        Map<String, Object> o = order(kode);
        if (o == null) {
            exec("INSERT INTO penjualan (kode_penjualan, id_user, status, waktu) VALUES (?, ?, 'cart', ?)", kode, shop(p), now());
            o = order(kode);
        }
        return o;
    }

    private String pesanan(Map<String, String> p) throws SQLException {
        String aksi = s(p, "aksi");
        if (aksi.equals("hapus")) {
            long line = num(s(p, "id"));
            Map<String, Object> l = one("SELECT id_barang, stok_keluar FROM detail_penjualan WHERE id = ?", line);
            if (l != null) {
                exec("UPDATE barang SET stok = stok + ? WHERE id_barang = ?", l.get("stok_keluar"), l.get("id_barang"));
                exec("DELETE FROM detail_penjualan WHERE id = ?", line);
            }
            return "1";
        }
        if (aksi.equals("update_admin") || aksi.equals("update_langsung")) {
            String kode = first(p, "id", "kode_penjualan");
            if (kode.isEmpty()) return "Kode penjualan kosong";
            ensureOrder(kode, p);
            String status = s(p, "status").trim();
            if (status.equalsIgnoreCase("pending")) status = "Pending";
            if (status.equalsIgnoreCase("sukses")) status = "Sukses";
            long total = lineTotal(kode);
            exec("UPDATE penjualan SET bayar = ?, total = ?, status = ?, waktu = ? WHERE kode_penjualan = ?", num(s(p, "bayar")), total, status, now(), kode);
            if (aksi.equals("update_langsung")) exec("UPDATE penjualan SET id_pelanggan = ? WHERE kode_penjualan = ?", optId(s(p, "id_pelanggan")), kode);
            if (status.equals("Sukses")) takeStock(kode);
            return "1";
        }
        String kode = s(p, "kode_penjualan");
        if (kode.isEmpty()) return "Kode penjualan kosong";
        ensureOrder(kode, p);
        return "1";
    }

    private String detailPesanan(Map<String, String> p) throws SQLException {
        if (s(p, "aksi").equals("update")) {
            Map<String, Object> l = one("SELECT d.id, d.kode_penjualan, b.kode_barang, j.id_user FROM detail_penjualan d "
                    + "JOIN barang b ON b.id_barang = d.id_barang JOIN penjualan j ON j.kode_penjualan = d.kode_penjualan WHERE d.id = ?", num(s(p, "id")));
            if (l == null) return "Item pesanan tidak ditemukan";
            double q = qty(s(p, "jumlah"));
            if (q <= 0) return "Masukan Jumlah Pembelian";
            Map<String, Object> it = item(lng(l.get("id_user")), str(l.get("kode_barang")));
            exec("UPDATE detail_penjualan SET jumlah = ?, harga = ? WHERE id = ?", (long) q, tierPrice(it, q), l.get("id"));
            return "1";
        }
        String kode = s(p, "kode_penjualan");
        if (kode.isEmpty()) return "Kode penjualan kosong";
        Map<String, Object> o = ensureOrder(kode, p);
        Map<String, Object> it = item(lng(o.get("id_user")), first(p, "id_barang", "kode_barang"));
        if (it == null) return "Barang tidak ditemukan";
        double q = qty(s(p, "jumlah"));
        if (q <= 0) return "Masukan Jumlah Pembelian";
        exec("INSERT INTO detail_penjualan (kode_penjualan, id_barang, jumlah, harga, harga_beli) VALUES (?, ?, ?, ?, ?)",
                kode, it.get("id_barang"), (long) q, tierPrice(it, q), it.get("harga_beli"));
        return "1";
    }

    private long lineTotal(String kode) throws SQLException {
        return lng(one("SELECT COALESCE(SUM(jumlah * harga), 0) AS t FROM detail_penjualan WHERE kode_penjualan = ?", kode).get("t"));
    }

    /** Takes each line's quantity not yet taken off its item's stock. */
    private void takeStock(String kode) throws SQLException {
        for (Map<String, Object> l : rows("SELECT id, id_barang, jumlah, stok_keluar FROM detail_penjualan WHERE kode_penjualan = ?", kode)) {
            long diff = lng(l.get("jumlah")) - lng(l.get("stok_keluar"));
            if (diff == 0) continue;
            exec("UPDATE barang SET stok = stok - ? WHERE id_barang = ?", diff, l.get("id_barang"));
            exec("UPDATE detail_penjualan SET stok_keluar = jumlah WHERE id = ?", l.get("id"));
        }
    }

    private List<Map<String, Object>> salesLines(String kode) throws SQLException {
        List<Map<String, Object>> r = rows("SELECT b.nama_barang, d.jumlah, d.harga, d.jumlah * d.harga AS sub_total, b.gambar, "
                + "b.gambar_data IS NOT NULL AS punya_gambar, b.id_barang, d.id, b.kode_barang, COALESCE(k.kategori, '') AS kategori "
                + "FROM detail_penjualan d JOIN barang b ON b.id_barang = d.id_barang LEFT JOIN kategori k ON k.id_kategori = b.id_kategori "
                + "WHERE d.kode_penjualan = ? ORDER BY d.id", kode);
        for (Map<String, Object> row : r) {
            itemOut(row);
            row.remove("id_barang");
        }
        return r;
    }

    private String getTotal(String kode) throws SQLException {
        long t = lineTotal(kode);
        Map<String, Object> c = one("SELECT c.nama_pelanggan FROM penjualan j JOIN pelanggan c ON c.id_pelanggan = j.id_pelanggan WHERE j.kode_penjualan = ?", kode);
        return obj("total", rupiah(t), "total2", String.valueOf(t), "nama_pelanggan", c == null ? "Umum" : str(c.get("nama_pelanggan")));
    }

    private static final String SALE_ROWS = "SELECT j.kode_penjualan, COALESCE(c.nama_pelanggan, 'Umum') AS nama_pelanggan, j.total, j.waktu, "
            + "'TRX-' || j.kode_penjualan AS kode, j.bayar, j.bayar - j.total AS kembalian, j.status "
            + "FROM penjualan j LEFT JOIN pelanggan c ON c.id_pelanggan = j.id_pelanggan WHERE j.id_user = ? ";

    private String transaksi(Map<String, String> p) throws SQLException {
        long shop = shop(p);
        String aksi = s(p, "aksi");
        switch (aksi) {
            case "hapus": {
                String kode = first(p, "kode_penjualan", "id");
                for (Map<String, Object> l : rows("SELECT id_barang, stok_keluar FROM detail_penjualan WHERE kode_penjualan = ?", kode)) {
                    exec("UPDATE barang SET stok = stok + ? WHERE id_barang = ?", l.get("stok_keluar"), l.get("id_barang"));
                }
                exec("DELETE FROM detail_penjualan WHERE kode_penjualan = ?", kode);
                exec("DELETE FROM penjualan WHERE kode_penjualan = ? AND id_user = ?", kode, shop);
                return "1";
            }
            case "Pending":
                return json(rows(SALE_ROWS + "AND j.status = 'Pending' ORDER BY j.waktu DESC, j.id_penjualan DESC", shop));
            default: {
                LocalDate[] d = range(p);
                if (d == null) return "[]";
                return json(rows(SALE_ROWS + "AND j.status = 'Sukses' AND CAST(j.waktu AS DATE) BETWEEN ? AND ? ORDER BY j.waktu DESC, j.id_penjualan DESC", shop, d[0], d[1]));
            }
        }
    }

    /** Harian = today; laporan / tgl = awal..akhir (yyyy-MM-dd, inclusive); null when a date is bad. */
    private static LocalDate[] range(Map<String, String> p) {
        if (s(p, "aksi").equals("Harian") || !p.containsKey("awal")) return new LocalDate[]{LocalDate.now(), LocalDate.now()};
        try {
            return new LocalDate[]{LocalDate.parse(s(p, "awal").trim()), LocalDate.parse(s(p, "akhir").trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- purchases

    private void ensurePurchase(String kode, Map<String, String> p) throws SQLException {
        if (one("SELECT id_pembelian FROM pembelian WHERE kode_pembelian = ?", kode) == null) {
            exec("INSERT INTO pembelian (kode_pembelian, id_user, status, waktu) VALUES (?, ?, 'cart', ?)", kode, shop(p), now());
        }
    }

    private String pembelian(Map<String, String> p) throws SQLException {
        switch (s(p, "aksi")) {
            case "Riwayat":
                return json(purchaseRows("AND b.status = 'Sukses' ORDER BY b.waktu DESC, b.id_pembelian DESC", shop(p)));
            case "hapus":
                exec("DELETE FROM detail_pembelian WHERE id = ? AND kode_pembelian IN (SELECT kode_pembelian FROM pembelian WHERE status <> 'Sukses')", num(s(p, "id")));
                return "1";
            case "pembelian_update": {
                String kode = first(p, "id", "kode_pembelian");
                if (kode.isEmpty()) return "Kode pembelian kosong";
                ensurePurchase(kode, p);
                Map<String, Object> b = one("SELECT * FROM pembelian WHERE kode_pembelian = ?", kode);
                if ("Sukses".equals(b.get("status"))) return "1";
                String status = s(p, "status").trim().equalsIgnoreCase("sukses") ? "Sukses" : s(p, "status").trim();
                long total = purchaseTotal(kode);
                exec("UPDATE pembelian SET id_sup = ?, bayar = ?, total = ?, status = ?, waktu = ? WHERE kode_pembelian = ?",
                        optId(s(p, "id_sup")), num(s(p, "bayar")), total, status, now(), kode);
                if (status.equals("Sukses")) {
                    for (Map<String, Object> l : rows("SELECT * FROM detail_pembelian WHERE kode_pembelian = ?", kode)) {
                        exec("UPDATE barang SET stok = stok + ?, harga_beli = COALESCE(?, harga_beli), "
                                        + "harga_jual1 = COALESCE(?, harga_jual1), harga_jual2 = COALESCE(?, harga_jual2), harga_jual3 = COALESCE(?, harga_jual3), harga_jual4 = COALESCE(?, harga_jual4), "
                                        + "min_jual1 = COALESCE(?, min_jual1), min_jual2 = COALESCE(?, min_jual2), min_jual3 = COALESCE(?, min_jual3), min_jual4 = COALESCE(?, min_jual4) WHERE id_barang = ?",
                                l.get("jumlah"), l.get("harga_baru"), l.get("harga_jual1"), l.get("harga_jual2"), l.get("harga_jual3"), l.get("harga_jual4"),
                                l.get("min_jual1"), l.get("min_jual2"), l.get("min_jual3"), l.get("min_jual4"), l.get("id_barang"));
                    }
                }
                return "1";
            }
            default: {
                String kode = s(p, "kode_pembelian");
                if (kode.isEmpty()) return "Kode pembelian kosong";
                ensurePurchase(kode, p);
                return "1";
            }
        }
    }

    private String detailPembelian(Map<String, String> p) throws SQLException {
        String kode = s(p, "kode_pembelian");
        if (kode.isEmpty()) return "Kode pembelian kosong";
        ensurePurchase(kode, p);
        long shop = lng(one("SELECT id_user FROM pembelian WHERE kode_pembelian = ?", kode).get("id_user"));
        Map<String, Object> it = item(shop, first(p, "id_barang", "kode_barang"));
        if (it == null) return "Barang tidak ditemukan";
        double q = qty(s(p, "jumlah"));
        if (q <= 0) return "Masukan Jumlah Pembelian";
        exec("INSERT INTO detail_pembelian (kode_pembelian, id_barang, jumlah, harga_baru, harga_jual1, harga_jual2, harga_jual3, harga_jual4, "
                        + "min_jual1, min_jual2, min_jual3, min_jual4) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                kode, it.get("id_barang"), (long) q, optNum(s(p, "harga_baru")),
                optNum(s(p, "harga_jual1")), optNum(s(p, "harga_jual2")), optNum(s(p, "harga_jual3")), optNum(s(p, "harga_jual4")),
                optNum(s(p, "min_jual1")), optNum(s(p, "min_jual2")), optNum(s(p, "min_jual3")), optNum(s(p, "min_jual4")));
        return "1";
    }

    private List<Map<String, Object>> purchaseLines(String kode) throws SQLException {
        List<Map<String, Object>> r = rows("SELECT b.nama_barang, d.jumlah, COALESCE(d.harga_baru, b.harga_beli) AS harga, "
                + "d.jumlah * COALESCE(d.harga_baru, b.harga_beli) AS sub_total, b.gambar, b.gambar_data IS NOT NULL AS punya_gambar, b.id_barang, d.id, "
                + "b.kode_barang, COALESCE(k.kategori, '') AS kategori "
                + "FROM detail_pembelian d JOIN barang b ON b.id_barang = d.id_barang LEFT JOIN kategori k ON k.id_kategori = b.id_kategori "
                + "WHERE d.kode_pembelian = ? ORDER BY d.id", kode);
        for (Map<String, Object> row : r) {
            itemOut(row);
            row.remove("id_barang");
        }
        return r;
    }

    private long purchaseTotal(String kode) throws SQLException {
        return lng(one("SELECT COALESCE(SUM(d.jumlah * COALESCE(d.harga_baru, b.harga_beli)), 0) AS t FROM detail_pembelian d "
                + "JOIN barang b ON b.id_barang = d.id_barang WHERE d.kode_pembelian = ?", kode).get("t"));
    }

    private String getTotalBeli(String kode) throws SQLException {
        long t = purchaseTotal(kode);
        Map<String, Object> s = one("SELECT s.nama_sup FROM pembelian b JOIN suplayer s ON s.id_sup = b.id_sup WHERE b.kode_pembelian = ?", kode);
        return obj("total", rupiah(t), "total2", String.valueOf(t), "nama_sup", s == null ? "Umum" : str(s.get("nama_sup")));
    }

    /** Purchase rows with the "riwayat" keys, plus the "transaksi" keys naming the same values. */
    private List<Map<String, Object>> purchaseRows(String where, Object... args) throws SQLException {
        List<Map<String, Object>> r = rows("SELECT b.kode_pembelian, COALESCE(s.nama_sup, 'Umum') AS nama_sup, b.total, b.waktu, "
                + "'PB-' || b.kode_pembelian AS kode, b.bayar, b.bayar - b.total AS kembalian, b.status "
                + "FROM pembelian b LEFT JOIN suplayer s ON s.id_sup = b.id_sup WHERE b.id_user = ? " + where, args);
        for (Map<String, Object> row : r) {
            row.put("kode_penjualan", row.get("kode_pembelian"));
            row.put("nama_pelanggan", row.get("nama_sup"));
        }
        return r;
    }

    private String lapBeli(Map<String, String> p) throws SQLException {
        LocalDate[] d = range(p);
        if (d == null) return "[]";
        return json(purchaseRows("AND b.status = 'Sukses' AND CAST(b.waktu AS DATE) BETWEEN ? AND ? ORDER BY b.waktu DESC, b.id_pembelian DESC", shop(p), d[0], d[1]));
    }

    // ---------------------------------------------------------------- profit

    private static final String COST = "(SELECT COALESCE(SUM(d.jumlah * d.harga_beli), 0) FROM detail_penjualan d WHERE d.kode_penjualan = j.kode_penjualan)";

    private String laba(Map<String, String> p) throws SQLException {
        LocalDate[] d = range(p);
        if (d == null) return "[]";
        return json(rows("SELECT j.kode_penjualan, j.waktu, j.total, j.total - " + COST + " AS laba, 'TRX-' || j.kode_penjualan AS kode "
                + "FROM penjualan j WHERE j.id_user = ? AND j.status = 'Sukses' AND CAST(j.waktu AS DATE) BETWEEN ? AND ? "
                + "ORDER BY j.waktu DESC, j.id_penjualan DESC", shop(p), d[0], d[1]));
    }

    /** modal = settled purchases' totals, penjualan = Sukses sales' totals, laba = sales less buying price; the caller's shop. */
    private String modal(Map<String, String> p) throws SQLException {
        boolean dated = s(p, "aksi").equals("tgl") || p.containsKey("awal");
        LocalDate a = LocalDate.of(1, 1, 1), b = LocalDate.of(9999, 12, 31);
        if (dated) {
            LocalDate[] d = range(p);
            if (d == null) return obj("modal", "0", "penjualan", "0", "laba", "0");
            a = d[0];
            b = d[1];
        }
        long modal = lng(one("SELECT COALESCE(SUM(total), 0) AS t FROM pembelian WHERE id_user = ? AND status = 'Sukses' AND CAST(waktu AS DATE) BETWEEN ? AND ?", shop(p), a, b).get("t"));
        Map<String, Object> s = one("SELECT COALESCE(SUM(j.total), 0) AS penjualan, COALESCE(SUM(j.total - " + COST + "), 0) AS laba "
                + "FROM penjualan j WHERE j.id_user = ? AND j.status = 'Sukses' AND CAST(j.waktu AS DATE) BETWEEN ? AND ?", shop(p), a, b);
        return obj("modal", String.valueOf(modal), "penjualan", str(s.get("penjualan")), "laba", str(s.get("laba")));
    }

    // ---------------------------------------------------------------- SQL helpers

    private List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            bind(st, args);
            List<Map<String, Object>> out = new ArrayList<>();
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
                    }
                    out.add(row);
                }
            }
            return out;
        }
    }

    private Map<String, Object> one(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    private int exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            bind(st, args);
            return st.executeUpdate();
        }
    }

    private long insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(st, args);
            st.executeUpdate();
            try (ResultSet k = st.getGeneratedKeys()) {
                k.next();
                return k.getLong(1);
            }
        }
    }

    private static void bind(PreparedStatement st, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
    }

    // ---------------------------------------------------------------- values

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v;
    }

    private static String first(Map<String, String> p, String k1, String k2) {
        return !s(p, k1).isEmpty() ? s(p, k1) : s(p, k2);
    }

    /** A number as typed: a decimal part of one or two digits dropped, then all but digits ("Rp.", ",", ".") stripped; "" = 0. */
    static long num(String v) {
        String d = v.trim().replaceAll("\\.\\d{1,2}$", "").replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private static Long optNum(String v) {
        return v.replaceAll("[^0-9]", "").isEmpty() ? null : num(v);
    }

    private static Long optId(String v) {
        long n = num(v);
        return n == 0 ? null : n;
    }

    private static double qty(String v) {
        try {
            return Double.parseDouble(v.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long lng(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).longValue();
        return num(o.toString());
    }

    private static LocalDate toDate(Object o) {
        return o instanceof LocalDate ? (LocalDate) o : ((java.sql.Date) o).toLocalDate();
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Timestamp) return ((Timestamp) o).toLocalDateTime().format(WAKTU);
        if (o instanceof LocalDateTime) return ((LocalDateTime) o).format(WAKTU);
        if (o instanceof Boolean) return ((Boolean) o) ? "1" : "0";
        return o.toString();
    }

    static String rupiah(long n) {
        return "Rp." + String.format(Locale.US, "%,d", n);
    }

    // ---------------------------------------------------------------- JSON (every value a string)

    private static String obj(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return obj(m);
    }

    private static String obj(Map<String, Object> m) {
        if (m == null) return "{}";
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (b.length() > 1) b.append(',');
            quote(b, e.getKey()).append(':');
            quote(b, str(e.getValue()));
        }
        return b.append('}').toString();
    }

    private static String json(List<Map<String, Object>> rows) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, Object> r : rows) {
            if (b.length() > 1) b.append(',');
            b.append(obj(r));
        }
        return b.append(']').toString();
    }

    private static StringBuilder quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"');
    }
}
