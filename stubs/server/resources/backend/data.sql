-- Stand-in for the app's data server content: invented shops around Annecy (user location in tests: 45.8992, 6.1294).
-- Distances from that point: 2 ≈ 300 m, 7 ≈ 600 m, 1 ≈ 850 m (due north), 6 ≈ 1.2 km, 3 ≈ 2.5 km, 4 ≈ 41 km (Chambéry), 5 and 8 no coordinates.

INSERT INTO category (Id_cat, name_cat, level, parent) VALUES
 (1, 'Alimentation', 1, NULL),
 (2, 'Mode', 1, NULL),
 (3, 'Maison', 1, NULL),
 (4, 'Épicerie', 2, 1),
 (5, 'Boulangerie', 2, 1),
 (6, 'Vêtements', 2, 2),
 (7, 'Chaussures', 2, 2),
 (8, 'Décoration', 2, 3),
 (9, 'Fromagerie', 3, 4),
 (10, 'Cave à vins', 3, 4),
 (11, 'Prêt-à-porter femme', 3, 6),
 (12, 'Prêt-à-porter homme', 3, 6),
 (13, 'Luminaires', 3, 8);

INSERT INTO service (Id_service, label, kind) VALUES
 (1, 'Terroir des Aravis', 'marque'),
 (2, 'Savoie Gourmande', 'marque'),
 (3, 'Lumen Savoie', 'marque'),
 (4, 'Alpes Couture', 'marque'),
 (5, 'Familles et enfants', 'profil'),
 (6, 'Jeunes', 'profil'),
 (7, 'Seniors', 'profil'),
 (8, 'Femmes', 'profil'),
 (9, 'Livraison à domicile', 'prestation'),
 (10, 'Paquet cadeau', 'prestation'),
 (11, 'Retouches', 'prestation'),
 (12, 'Carte bancaire', 'paiement'),
 (13, 'Espèces', 'paiement'),
 (14, 'Chèques Acar', 'paiement');

INSERT INTO item (Id_item, Name, Description_fr, Keywords_fr, Img01, DateDPromo, DateFPromo, Address1, Address2, Zipcode, City, Country, Phone_work, Email, Gps_Lat, Gps_Long, promotion, url, Cheque) VALUES
 (1, 'Fromagerie du Lac', 'Reblochon fermier, tomme, beaufort d''alpage et raclette affinés dans nos caves.', 'fromage, reblochon, raclette, crèmerie', 'boutique1.png', '01/12/2026', '31/12/2026', '12 rue Sommeiller', '', '74000', 'Annecy', 'France', '04 50 00 11 01', 'contact@fromagerie-du-lac.example', '45.90684', '6.1294', 'Plateau raclette : -15 % pour deux personnes', 'www.fromagerie-du-lac.example', 1),
 (2, 'Boulangerie Saint-Maurice', 'Pains au levain, viennoiseries pur beurre et gâteau de Savoie.', 'pain, croissant, pâtisserie, gâteau', 'boutique2.png', '14/12/2026', '24/12/2026', '3 place Saint-Maurice', '', '74000', 'Annecy', 'France', '04 50 00 11 02', 'bonjour@boulangerie-saint-maurice.example', '45.8992', '6.13327', 'Une bûche de Noël achetée, un pain offert', '', 1),
 (3, 'Cave des Allobroges', 'Vins de Savoie, mondeuse, roussette et spiritueux des Alpes.', 'vin, cave, apéritif, spiritueux', 'boutique3.png', '', '', '45 avenue de Genève', 'Annecy-le-Vieux', '74940', 'Annecy', 'France', '04 50 00 11 03', 'cave@allobroges.example', '45.9192', '6.1434', '', 'www.cave-allobroges.example', 1),
 (4, 'Atelier Lumière', 'Lampes, suspensions et appliques fabriquées en Savoie.', 'lampe, luminaire, décoration, éclairage', 'boutique4.png', '01/11/2026', '15/01/2027', '8 rue de Boigne', '', '73000', 'Chambéry', 'France', '04 79 00 22 04', 'atelier@atelier-lumiere.example', '45.5646', '5.9178', 'Soldes d''hiver : -20 % sur les suspensions', 'www.atelier-lumiere.example', 0),
 (5, 'Boutique Élégance', 'Prêt-à-porter féminin, robes et manteaux de créateurs.', 'robe, manteau, mode femme, vêtement', 'boutique5.png', '', '', '17 rue Royale', '', '74000', 'Annecy', 'France', '04 50 00 11 05', 'boutique@elegance-annecy.example', '', '', '', 'www.elegance-annecy.example', 1),
 (6, 'Chaussures Pas à Pas', 'Chaussures de ville et de montagne pour toute la famille.', 'chaussure, botte, randonnée', 'boutique6.png', '', '', '22 avenue de Chevêne', '', '74000', 'Annecy', 'France', '04 50 00 11 06', 'magasin@pasapas.example', '45.91', '6.1294', '', '', 0),
 (7, 'Déco du Pâquier', 'Objets de décoration, bougies et luminaires pour la maison.', 'décoration, bougie, cadeau, luminaire', '', '', '', '5 quai Eustache Chappuis', '', '74000', 'Annecy', 'France', '04 50 00 11 07', 'deco@paquier.example', '45.8938', '6.1294', '', 'www.deco-paquier.example', 1),
 (8, 'Le Comptoir de l''Homme', 'Chemises, costumes et accessoires pour homme.', 'chemise, costume, mode homme', 'boutique8.png', '', '', '9 rue Carnot', '', '74000', 'Annecy', 'France', '04 50 00 11 08', 'comptoir@homme-annecy.example', '', '', '', '', 0);

INSERT INTO cat_item (Id_item, Id_category) VALUES
 (1, 9), (1, 4),
 (2, 5),
 (3, 10), (3, 4),
 (4, 13), (4, 8),
 (5, 11), (5, 6),
 (6, 7),
 (7, 8), (7, 13),
 (8, 12), (8, 6);

INSERT INTO service_item (Id_item, Id_service) VALUES
 (1, 1), (1, 2), (1, 5), (1, 7), (1, 9), (1, 10), (1, 12), (1, 13), (1, 14),
 (2, 1), (2, 5), (2, 6), (2, 9), (2, 12), (2, 13),
 (3, 1), (3, 2), (3, 7), (3, 9), (3, 10), (3, 12), (3, 14),
 (4, 3), (4, 5), (4, 7), (4, 9), (4, 12),
 (5, 4), (5, 6), (5, 8), (5, 10), (5, 11), (5, 12), (5, 13), (5, 14),
 (6, 4), (6, 6), (6, 8), (6, 11), (6, 12), (6, 13),
 (7, 3), (7, 5), (7, 10), (7, 12), (7, 14),
 (8, 6), (8, 13);

INSERT INTO horaire (Id_item, label, Local_fr) VALUES
 (1, 'Mardi', '8h30-12h30 / 15h-19h'), (1, 'Mercredi', '8h30-12h30 / 15h-19h'), (1, 'Jeudi', '8h30-12h30 / 15h-19h'), (1, 'Vendredi', '8h30-19h'), (1, 'Samedi', '8h-19h'), (1, 'Dimanche', '8h30-12h30'),
 (2, 'Lundi', '7h-19h30'), (2, 'Mardi', '7h-19h30'), (2, 'Jeudi', '7h-19h30'), (2, 'Vendredi', '7h-19h30'), (2, 'Samedi', '7h-19h30'), (2, 'Dimanche', '7h-13h'),
 (3, 'Mardi', '10h-19h'), (3, 'Mercredi', '10h-19h'), (3, 'Jeudi', '10h-19h'), (3, 'Vendredi', '10h-19h'), (3, 'Samedi', '9h-19h'),
 (4, 'Mardi', '10h-18h'), (4, 'Mercredi', '10h-18h'), (4, 'Vendredi', '10h-18h'), (4, 'Samedi', '10h-17h'),
 (5, 'Lundi', '14h-19h'), (5, 'Mardi', '10h-19h'), (5, 'Mercredi', '10h-19h'), (5, 'Jeudi', '10h-19h'), (5, 'Vendredi', '10h-19h'), (5, 'Samedi', '10h-19h'),
 (6, 'Mardi', '9h30-19h'), (6, 'Mercredi', '9h30-19h'), (6, 'Jeudi', '9h30-19h'), (6, 'Vendredi', '9h30-19h'), (6, 'Samedi', '9h30-19h'),
 (7, 'Mercredi', '10h-18h30'), (7, 'Jeudi', '10h-18h30'), (7, 'Vendredi', '10h-18h30'), (7, 'Samedi', '10h-18h30');
