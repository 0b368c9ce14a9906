-- Stand-in for the shop server's database (H2): accounts, master data, sales, purchases and the account price list.
-- Loaded statement by statement (split on ';' at line end) by standin.server.PosServer.

CREATE TABLE akun (
    id_user BIGINT AUTO_INCREMENT PRIMARY KEY,
    nama_user VARCHAR(200) NOT NULL,
    username VARCHAR(100) NOT NULL UNIQUE,
    password VARCHAR(200) NOT NULL,
    status VARCHAR(10) NOT NULL,            -- 'admin' or 'kasir'
    id_admin BIGINT,                        -- a cashier's admin (its shop); null for an admin
    alamat VARCHAR(500) DEFAULT '',
    no_telp VARCHAR(50) DEFAULT '',
    email_user VARCHAR(200) DEFAULT '',
    reg_id VARCHAR(500) DEFAULT '',
    aktif_sampai DATE,                      -- an admin's active period ends after this day
    intersial VARCHAR(10) DEFAULT '5',
    banner VARCHAR(10) DEFAULT '10',
    waktu TIMESTAMP
);

CREATE TABLE kategori (
    id_kategori BIGINT AUTO_INCREMENT PRIMARY KEY,
    kategori VARCHAR(200) NOT NULL,
    id_user BIGINT NOT NULL
);

CREATE TABLE suplayer (
    id_sup BIGINT AUTO_INCREMENT PRIMARY KEY,
    nama_sup VARCHAR(200) NOT NULL,
    no_hp VARCHAR(50) DEFAULT '',
    keterangan VARCHAR(500) DEFAULT '',
    id_user BIGINT NOT NULL
);

CREATE TABLE pelanggan (
    id_pelanggan BIGINT AUTO_INCREMENT PRIMARY KEY,
    nama_pelanggan VARCHAR(200) NOT NULL,
    no_hp VARCHAR(50) DEFAULT '',
    alamat VARCHAR(500) DEFAULT '',
    id_user BIGINT NOT NULL
);

CREATE TABLE barang (
    id_barang BIGINT AUTO_INCREMENT PRIMARY KEY,
    kode_barang VARCHAR(100) NOT NULL,
    nama_barang VARCHAR(300) NOT NULL,
    id_kategori BIGINT,
    harga_beli BIGINT DEFAULT 0,
    harga_jual1 BIGINT DEFAULT 0,
    harga_jual2 BIGINT DEFAULT 0,
    harga_jual3 BIGINT DEFAULT 0,
    harga_jual4 BIGINT DEFAULT 0,
    min_jual1 BIGINT DEFAULT 0,
    min_jual2 BIGINT DEFAULT 0,
    min_jual3 BIGINT DEFAULT 0,
    min_jual4 BIGINT DEFAULT 0,
    stok BIGINT DEFAULT 0,
    id_sup BIGINT,
    keterangan VARCHAR(1000) DEFAULT '',
    gambar VARCHAR(1000) DEFAULT '',        -- an outside image URL, or '' (own pictures live in gambar_data)
    gambar_data VARBINARY(16777216),        -- JPEG bytes sent as Base64
    id_user BIGINT NOT NULL
);

CREATE TABLE penjualan (
    id_penjualan BIGINT AUTO_INCREMENT PRIMARY KEY,
    kode_penjualan VARCHAR(100) NOT NULL UNIQUE,
    id_user BIGINT NOT NULL,                -- the shop (admin id)
    id_pelanggan BIGINT,
    bayar BIGINT DEFAULT 0,
    total BIGINT DEFAULT 0,
    status VARCHAR(20) NOT NULL,            -- 'cart', 'Pending', 'Sukses'
    waktu TIMESTAMP NOT NULL
);

CREATE TABLE detail_penjualan (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    kode_penjualan VARCHAR(100) NOT NULL,
    id_barang BIGINT NOT NULL,
    jumlah BIGINT NOT NULL,
    harga BIGINT NOT NULL,                  -- unit price of the tier the quantity reaches
    harga_beli BIGINT NOT NULL,             -- the item's buying price when the line was added
    stok_keluar BIGINT DEFAULT 0            -- how much of jumlah has been taken off stock
);

CREATE TABLE pembelian (
    id_pembelian BIGINT AUTO_INCREMENT PRIMARY KEY,
    kode_pembelian VARCHAR(100) NOT NULL UNIQUE,
    id_user BIGINT NOT NULL,
    id_sup BIGINT,
    bayar BIGINT DEFAULT 0,
    total BIGINT DEFAULT 0,
    status VARCHAR(20) NOT NULL,            -- 'cart', 'Sukses'
    waktu TIMESTAMP NOT NULL
);

CREATE TABLE detail_pembelian (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    kode_pembelian VARCHAR(100) NOT NULL,
    id_barang BIGINT NOT NULL,
    jumlah BIGINT NOT NULL,
    harga_baru BIGINT,                      -- null: keep the item's value (nothing typed)
    harga_jual1 BIGINT,
    harga_jual2 BIGINT,
    harga_jual3 BIGINT,
    harga_jual4 BIGINT,
    min_jual1 BIGINT,
    min_jual2 BIGINT,
    min_jual3 BIGINT,
    min_jual4 BIGINT
);

-- The account price packages (the shop's own product list).
CREATE TABLE harga (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    kode_harga VARCHAR(100) NOT NULL,
    harga VARCHAR(50) NOT NULL,
    keterangan VARCHAR(500) NOT NULL,
    waktu VARCHAR(50) NOT NULL
);

INSERT INTO harga (kode_harga, harga, keterangan, waktu) VALUES ('Paket 1 Bulan', '50000', 'Aktif 30 hari', '2024-01-01');
INSERT INTO harga (kode_harga, harga, keterangan, waktu) VALUES ('Paket 3 Bulan', '135000', 'Aktif 90 hari', '2024-01-01');
INSERT INTO harga (kode_harga, harga, keterangan, waktu) VALUES ('Paket 12 Bulan', '480000', 'Aktif 365 hari', '2024-01-01');
