-- A few offices for the stand-in database: the ministry, two directorates (one the appeal one),
-- two tax offices, the specialised office, two branches and one closed branch.
DELETE FROM t_c_pracufo;
DELETE FROM t_c_ufo;
INSERT INTO t_c_ufo (c_ufo, naz_ufo, stav, c_kfu, c_fr) VALUES
    (0, 'Ministerstvo financí', 1, NULL, NULL),
    (451, 'Finanční ředitelství pro hl. m. Prahu', 1, NULL, 451),
    (550, 'Odvolací finanční ředitelství', 1, NULL, 550),
    (551, 'Generální finanční ředitelství', 1, NULL, 551),
    (461, 'Finanční úřad pro Jihomoravský kraj', 1, 461, 451),
    (455, 'Finanční úřad pro Karlovarský kraj', 1, 455, 451),
    (13, 'Specializovaný finanční úřad', 1, NULL, 0),
    (101, 'Územní pracoviště Brno I', 1, 461, 451),
    (102, 'Územní pracoviště Brno II', 1, 461, 451),
    (103, 'Územní pracoviště Sokolov (zrušeno)', 0, 455, 451);
INSERT INTO t_c_pracufo (c_pracufo, c_pufo, c_nadpracufo) VALUES
    (1, 461, NULL),
    (2, 101, NULL),
    (3, 102, 2);
