-- Sketch study database (PostgreSQL): the tables and views that edu.mit.sketch.system.data.Database,
-- the label tools and the study tools read and write. Load with: psql -d sketchdb -f schema.sql

CREATE TABLE studies (
    id            serial PRIMARY KEY,
    name          text NOT NULL,
    contact_email text,
    description   text
);

CREATE TABLE devices (
    id         serial PRIMARY KEY,
    type       text NOT NULL,
    has_eraser boolean NOT NULL
);

CREATE TABLE authors (
    id         serial PRIMARY KEY,
    name       text NOT NULL,
    handedness char(1) NOT NULL CHECK (handedness IN ('u', 'l', 'r')),
    experience text,
    study      integer REFERENCES studies
);

CREATE TABLE stroke_types (
    id   serial PRIMARY KEY,
    name text NOT NULL UNIQUE
);

CREATE TABLE sketches (
    id          serial PRIMARY KEY,
    device      integer REFERENCES devices,
    author      integer REFERENCES authors,
    author_date timestamp,
    study       integer REFERENCES studies,
    task        text
);

-- a stroke's points as a (closed) path and the time of each point
CREATE TABLE strokes (
    id     serial PRIMARY KEY,
    type   integer REFERENCES stroke_types,
    sketch integer NOT NULL REFERENCES sketches,
    path   path NOT NULL,
    times  integer[] NOT NULL
);

CREATE TABLE classifiers (
    id   serial PRIMARY KEY,
    name text NOT NULL UNIQUE
);

-- the stroke classes, with the ids of edu.mit.sketch.system.data.DbLabel
CREATE TABLE classes (
    id   integer PRIMARY KEY,
    name text NOT NULL UNIQUE
);

CREATE TABLE classifications (
    stroke     integer NOT NULL REFERENCES strokes,
    class      integer NOT NULL REFERENCES classes,
    classifier integer NOT NULL REFERENCES classifiers,
    labeler    text
);

-- one row per label a labeler set (true or false) on a stroke in a labelling condition
CREATE TABLE hand_classified_strokes (
    stroke_id integer NOT NULL REFERENCES strokes,
    labeler   text NOT NULL,
    condition text NOT NULL,
    class     integer NOT NULL REFERENCES classes,
    value     boolean NOT NULL
);

CREATE TABLE study_referrals (
    labeler     text,
    referred_by text
);

CREATE TABLE auto_classify (
    stroke_id       integer NOT NULL REFERENCES strokes,
    class           integer NOT NULL REFERENCES classes,
    classifier      text NOT NULL,
    error           double precision,
    error_to_length double precision
);

CREATE TABLE fit_errors (
    stroke_id          integer NOT NULL REFERENCES strokes,
    class              integer NOT NULL REFERENCES classes,
    error              double precision,
    error_to_length_sq double precision
);

-- every sketch with the names of its study, author and device
CREATE VIEW all_sketches AS
    SELECT sk.id, st.name AS study, sk.study AS study_id, a.name AS author, sk.author AS author_id,
           d.type AS device, sk.task, sk.author_date
      FROM sketches sk
      LEFT JOIN studies st ON st.id = sk.study
      LEFT JOIN authors a ON a.id = sk.author
      LEFT JOIN devices d ON d.id = sk.device;

-- the classes on which every labeler of a stroke agrees, in a condition with two or more labelers
CREATE VIEW agreed_labels AS
    SELECT h.stroke_id, h.condition, h.class
      FROM hand_classified_strokes h
     WHERE h.value
     GROUP BY h.stroke_id, h.condition, h.class
    HAVING count(DISTINCT h.labeler) >= 2
       AND count(DISTINCT h.labeler) = (SELECT count(DISTINCT o.labeler) FROM hand_classified_strokes o
                                         WHERE o.stroke_id = h.stroke_id AND o.condition = h.condition);

-- labelers who gave one and the same class to every one of five or more strokes
CREATE VIEW fishy AS
    SELECT labeler
      FROM hand_classified_strokes
     WHERE value
     GROUP BY labeler
    HAVING count(DISTINCT class) = 1 AND count(DISTINCT stroke_id) >= 5;

CREATE VIEW label_info AS
    SELECT h.stroke_id, s.name AS study, sk.id AS sketch, h.condition, c.name AS class, h.labeler, h.value
      FROM hand_classified_strokes h
      JOIN strokes st ON st.id = h.stroke_id
      JOIN sketches sk ON sk.id = st.sketch
      JOIN studies s ON s.id = sk.study
      JOIN classes c ON c.id = h.class;

CREATE VIEW final_label_info AS
    SELECT a.stroke_id, s.name AS study, sk.id AS sketch, a.condition, c.name AS class
      FROM agreed_labels a
      JOIN strokes st ON st.id = a.stroke_id
      JOIN sketches sk ON sk.id = st.sketch
      JOIN studies s ON s.id = sk.study
      JOIN classes c ON c.id = a.class;

INSERT INTO stroke_types (name) VALUES ('ink');
INSERT INTO classifiers (name) VALUES ('SimpleClassifier'), ('SimpleClassifier3'), ('HandLabeled');
INSERT INTO classes (id, name) VALUES
    (0, 'polyline'), (1, 'ellipse'), (2, 'complex'), (3, 'line'), (4, 'arc'), (5, 'spiral'),
    (6, 'polygon'), (7, 'closed_curve'), (8, 'open_curve'), (9, 'text'), (10, 'other'),
    (11, 'too_small'), (12, 'unsure');
