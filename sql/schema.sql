-- Schema of the Drum database. Load it as a superuser (the cast and the role need one):
--   psql -d drum -f sql/schema.sql

-- The given SQL compares integers with text (explodeSequenceTable, updateOrg)
CREATE CAST (integer AS text) WITH INOUT AS IMPLICIT;

-- Roles belong to the whole cluster: another database may have made it already
DO $$ BEGIN CREATE ROLE appuser; EXCEPTION WHEN duplicate_object THEN NULL; END $$;

CREATE TABLE db (
	db_pkey serial,
	url varchar,
	gzfilename varchar,
	label varchar,
	path varchar,
	directory varchar
);

CREATE TABLE sequence (
	sequence_pkey serial,
	gi varchar,
	id_db integer DEFAULT 0,
	id_org integer DEFAULT 0,
	localization_fkey integer DEFAULT 0,
	function_fkey integer DEFAULT 0,
	definition_fkey integer DEFAULT 0,
	description text,
	sequence text
);

CREATE TABLE repeats (
	repeats_pkey integer,
	sequence_fkey integer,
	id_db integer,
	alignment text,
	topidp double precision
);

CREATE TABLE taxon (
	taxon_pkey integer,
	label varchar
);

CREATE TABLE organism (
	organism_pkey serial,
	label varchar,
	taxon_fkey integer DEFAULT 0
);

CREATE TABLE localization (
	localization_pkey serial,
	label varchar,
	localontology_fkey integer DEFAULT 0
);

CREATE TABLE localontology (
	localontology_pkey integer,
	label varchar
);

CREATE TABLE localdetails (
	localdetails_pkey varchar,
	label varchar,
	description text
);

CREATE TABLE locallink (
	localization_fkey integer,
	localdetails_fkey varchar
);

CREATE TABLE function (
	function_pkey serial,
	label text
);

CREATE TABLE definition (
	definition_pkey serial,
	label text
);

CREATE TABLE keyword (
	keyword_pkey serial,
	label varchar,
	classe varchar
);

CREATE TABLE seqkeywordlink (
	sequence_fkey integer,
	keyword_fkey integer
);

CREATE TABLE pfamclan (
	pfamclan_pkey varchar,
	description text,
	comment text
);

CREATE TABLE pfam (
	pfam_pkey serial,
	label varchar,
	acc varchar,
	pfamclan_fkey varchar DEFAULT 'CL0000.0'
);

CREATE TABLE pfamontology (
	pfamontology_pkey integer,
	label varchar
);

CREATE TABLE pfamkeyword (
	pfamkeyword_pkey serial,
	label varchar,
	occurrence integer
);

CREATE TABLE pfamlink (
	pfam_fkey integer,
	pfamontology_fkey integer,
	pfamkeyword_fkey integer,
	PRIMARY KEY (pfam_fkey, pfamontology_fkey, pfamkeyword_fkey)
);

CREATE TABLE seqgolink (
	sequence_fkey integer,
	go_fkey varchar,
	link varchar,
	PRIMARY KEY (sequence_fkey, go_fkey)
);

CREATE TABLE golevel (
	go_fkey varchar,
	level integer
);

-- The GO parent relation: one row for each (child, parent) pair
CREATE TABLE goparent (
	go_child varchar,
	go_parent varchar
);

CREATE TABLE gofather (
	go_child_fkey varchar,
	go_father_fkey varchar,
	level integer
);

-- The ancestors of go whose level is lev, joined by ';', or '' when there are none
CREATE FUNCTION fathersGO(go varchar, lev integer) RETURNS varchar AS $$
	WITH RECURSIVE ancestor(go_id) AS (
		SELECT go_parent FROM goparent WHERE go_child = go
		UNION
		SELECT p.go_parent FROM goparent p JOIN ancestor a ON p.go_child = a.go_id
	)
	SELECT coalesce(string_agg(DISTINCT a.go_id, ';'), '')::varchar
	FROM ancestor a JOIN golevel l ON l.go_fkey = a.go_id
	WHERE l.level = lev
$$ LANGUAGE sql;
