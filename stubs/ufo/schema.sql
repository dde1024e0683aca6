-- STAND-IN for the office registry database (Informix in production): the two tables Ufo reads,
-- and the Informix forms its SQL uses (nvl, the == operator) defined for PostgreSQL.
CREATE OR REPLACE FUNCTION nvl(value anycompatible, fallback anycompatible) RETURNS anycompatible
    LANGUAGE sql IMMUTABLE AS 'SELECT coalesce(value, fallback)';
DO $$ BEGIN
    CREATE OPERATOR == (LEFTARG = integer, RIGHTARG = integer, FUNCTION = int4eq, COMMUTATOR = ==);
EXCEPTION WHEN duplicate_function THEN NULL;
END $$;

-- c_ufo: office number, naz_ufo: name, stav: 1 valid, c_kfu / c_fr: superior offices
CREATE TABLE IF NOT EXISTS t_c_ufo (
    c_ufo integer PRIMARY KEY,
    naz_ufo varchar(80),
    stav integer NOT NULL,
    c_kfu integer,
    c_fr integer
);
-- workplaces of the offices and the workplace each one reports to
CREATE TABLE IF NOT EXISTS t_c_pracufo (
    c_pracufo integer PRIMARY KEY,
    c_pufo integer NOT NULL,
    c_nadpracufo integer
);
