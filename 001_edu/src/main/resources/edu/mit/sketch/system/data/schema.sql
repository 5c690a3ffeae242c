-- Schema of the sketch study database (PostgreSQL: paths of points, integer arrays).
CREATE TABLE studies (
    id            serial PRIMARY KEY,
    name          text NOT NULL UNIQUE,
    contact_email text,
    description   text
);
CREATE TABLE authors (
    id         serial PRIMARY KEY,
    name       text NOT NULL,
    handedness char(1) NOT NULL CHECK (handedness IN ('u', 'l', 'r')),
    experience text,
    study      integer NOT NULL REFERENCES studies(id),
    UNIQUE (study, name)
);
CREATE TABLE devices (
    id         serial PRIMARY KEY,
    type       text NOT NULL,
    has_eraser boolean NOT NULL,
    UNIQUE (type, has_eraser)
);
CREATE TABLE stroke_types (
    id   serial PRIMARY KEY,
    name text NOT NULL UNIQUE
);
CREATE TABLE sketches (
    id          serial PRIMARY KEY,
    device      integer REFERENCES devices(id),
    author      integer REFERENCES authors(id),
    author_date timestamp,
    study       integer REFERENCES studies(id),
    task        text
);
CREATE TABLE strokes (
    id     serial PRIMARY KEY,
    type   integer REFERENCES stroke_types(id),
    sketch integer NOT NULL REFERENCES sketches(id),
    path   path NOT NULL,
    times  integer[] NOT NULL
);
CREATE TABLE classifiers (
    id   serial PRIMARY KEY,
    name text NOT NULL UNIQUE
);
CREATE TABLE classes (
    id   serial PRIMARY KEY,
    name text NOT NULL UNIQUE
);
-- class is the class id a classifier gives (for SimpleClassifier its classification code)
CREATE TABLE classifications (
    id         serial PRIMARY KEY,
    stroke     integer NOT NULL REFERENCES strokes(id),
    classifier integer NOT NULL REFERENCES classifiers(id),
    class      integer NOT NULL
);
-- every sketch with its author, device and study names
CREATE VIEW all_sketches AS
    SELECT s.id, s.task, s.author_date, a.name AS author, d.type AS device, st.name AS study
    FROM sketches s
    LEFT JOIN authors a ON a.id = s.author
    LEFT JOIN devices d ON d.id = s.device
    LEFT JOIN studies st ON st.id = s.study;
INSERT INTO stroke_types (name) VALUES ('ink');
INSERT INTO classifiers (name) VALUES ('SimpleClassifier');
