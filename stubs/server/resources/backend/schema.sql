-- Stand-in for the app's data server database (the tables the PHP scripts under /serveur_acar/ read).
-- Table and column names are the ones the app's own SQL conditions use (item, cat_item, service_item, Id_item...).
DROP TABLE IF EXISTS horaire;
DROP TABLE IF EXISTS service_item;
DROP TABLE IF EXISTS cat_item;
DROP TABLE IF EXISTS service;
DROP TABLE IF EXISTS category;
DROP TABLE IF EXISTS item;

CREATE TABLE item (
  Id_item INT PRIMARY KEY,
  Name VARCHAR(200) NOT NULL,
  Description_fr VARCHAR(2000) DEFAULT '' NOT NULL,
  Keywords_fr VARCHAR(500) DEFAULT '' NOT NULL,
  Img01 VARCHAR(200) DEFAULT '' NOT NULL,
  Img02 VARCHAR(200) DEFAULT '' NOT NULL,
  Img03 VARCHAR(200) DEFAULT '' NOT NULL,
  DateDPromo VARCHAR(10) DEFAULT '' NOT NULL,   -- dd/MM/yyyy, as the app shows it
  DateFPromo VARCHAR(10) DEFAULT '' NOT NULL,
  Address1 VARCHAR(200) DEFAULT '' NOT NULL,
  Address2 VARCHAR(200) DEFAULT '' NOT NULL,
  Zipcode VARCHAR(10) DEFAULT '' NOT NULL,
  City VARCHAR(100) DEFAULT '' NOT NULL,
  Country VARCHAR(100) DEFAULT '' NOT NULL,
  Phone_work VARCHAR(30) DEFAULT '' NOT NULL,
  Email VARCHAR(200) DEFAULT '' NOT NULL,
  Gps_Lat VARCHAR(20) DEFAULT '' NOT NULL,      -- text, '' when the shop has no coordinates
  Gps_Long VARCHAR(20) DEFAULT '' NOT NULL,
  promotion VARCHAR(500) DEFAULT '' NOT NULL,   -- '' when the shop has no promotion
  url VARCHAR(200) DEFAULT '' NOT NULL,
  Cheque INT DEFAULT 0 NOT NULL                 -- 1 when the shop takes the Acar cheques
);

CREATE TABLE category (
  Id_cat INT PRIMARY KEY,
  name_cat VARCHAR(100) NOT NULL,
  level INT NOT NULL,
  parent INT NULL REFERENCES category(Id_cat)
);

CREATE TABLE cat_item (
  Id_item INT NOT NULL REFERENCES item(Id_item),
  Id_category INT NOT NULL REFERENCES category(Id_cat),
  PRIMARY KEY (Id_item, Id_category)
);

CREATE TABLE service (
  Id_service INT PRIMARY KEY,
  label VARCHAR(100) NOT NULL,
  kind VARCHAR(20) NOT NULL  -- marque, profil, prestation or paiement
);

CREATE TABLE service_item (
  Id_item INT NOT NULL REFERENCES item(Id_item),
  Id_service INT NOT NULL REFERENCES service(Id_service),
  PRIMARY KEY (Id_item, Id_service)
);

CREATE TABLE horaire (
  Id_horaire INT AUTO_INCREMENT PRIMARY KEY,  -- keeps the days in order
  Id_item INT NOT NULL REFERENCES item(Id_item),
  label VARCHAR(20) NOT NULL,
  Local_fr VARCHAR(100) NOT NULL
);
