-- Tables of the genepanel database, read and written through the queries of
-- config/DBQueries.properties. scripts/db.sh applies this file; every statement may run again.
-- The *_details tables hold the entity attributes (AbstractGPREntity.entityAttributes) as text;
-- columns holding lists, sets, maps or other objects hold their JSON text.

CREATE TABLE IF NOT EXISTS job_summary (
	job_id text PRIMARY KEY,
	status text,
	execution_context text,
	job_name text,
	submit_time timestamp,
	analysis_method text,
	user_id text
);

-- Key/value rows per job: HOST_NAME, JOB_TYPE, SAMPLE_ID (one row per sample), file checksums,
-- LAST_CHECK_IN, LAST_SIGN_OFF, USER_ID (who has the job checked out), ...
CREATE TABLE IF NOT EXISTS job_properties (
	id bigserial PRIMARY KEY,
	job_id text NOT NULL,
	prop_key text NOT NULL,
	prop_value text
);
CREATE INDEX IF NOT EXISTS job_properties_job ON job_properties (job_id, prop_key);
CREATE INDEX IF NOT EXISTS job_properties_value ON job_properties (prop_key, prop_value);

CREATE TABLE IF NOT EXISTS client_connection_info (
	client_name text PRIMARY KEY,
	connection_status text,
	number_of_jobs integer NOT NULL DEFAULT 0,
	allow_others_job boolean NOT NULL DEFAULT true
);

CREATE TABLE IF NOT EXISTS users (
	user_id text PRIMARY KEY,
	user_name text NOT NULL,
	user_domain text NOT NULL,
	UNIQUE (user_name, user_domain)
);

CREATE TABLE IF NOT EXISTS triage_audit (
	id bigserial PRIMARY KEY,
	job_id text,
	action text,
	user_id text,
	item text,
	audit_time timestamp,
	details text,
	job_name text
);

CREATE TABLE IF NOT EXISTS record_status (
	record_id text PRIMARY KEY,
	show_unchecked boolean NOT NULL
);

CREATE TABLE IF NOT EXISTS gpr_design (
	design_id text PRIMARY KEY,
	design_name text NOT NULL,
	design_type integer NOT NULL DEFAULT 0,
	bed_file text,
	gff_file text,
	genome_build text
);
CREATE TABLE IF NOT EXISTS gpr_design_details (
	design_id text NOT NULL REFERENCES gpr_design ON DELETE CASCADE,
	attribute text NOT NULL,
	value text,
	PRIMARY KEY (design_id, attribute)
);

CREATE TABLE IF NOT EXISTS gpr_reference (
	reference_id text PRIMARY KEY,
	reference_name text NOT NULL,
	reference_type text,
	reference_job_id text,
	reference_status text,
	reference_files text,
	description text,
	reference_sample_type integer,
	valid_reference_file boolean NOT NULL DEFAULT false,
	genome_build text
);
CREATE TABLE IF NOT EXISTS gpr_reference_details (
	reference_id text NOT NULL REFERENCES gpr_reference ON DELETE CASCADE,
	attribute text NOT NULL,
	value text,
	PRIMARY KEY (reference_id, attribute)
);

CREATE TABLE IF NOT EXISTS track (
	track_id text PRIMARY KEY,
	track_name text NOT NULL,
	bed_file text,
	valid_bed_file boolean NOT NULL DEFAULT false,
	column_names text,
	row_count integer NOT NULL DEFAULT 0,
	chromosome_names text,
	genome_build text
);
CREATE TABLE IF NOT EXISTS track_details (
	track_id text NOT NULL REFERENCES track ON DELETE CASCADE,
	attribute text NOT NULL,
	value text,
	PRIMARY KEY (track_id, attribute)
);

CREATE TABLE IF NOT EXISTS known_variant_site (
	site_id text PRIMARY KEY,
	site_name text NOT NULL,
	org_file_path text,
	valid_bed_file boolean NOT NULL DEFAULT false,
	column_names text,
	row_count integer NOT NULL DEFAULT 0,
	chromosome_names text,
	genome_build text,
	owner_id text
);
CREATE TABLE IF NOT EXISTS site_details (
	site_id text NOT NULL REFERENCES known_variant_site ON DELETE CASCADE,
	attribute text NOT NULL,
	value text,
	PRIMARY KEY (site_id, attribute)
);

-- method_type holds the AnalysisMethodType constant name, param_map the parameters as JSON.
CREATE TABLE IF NOT EXISTS analysis_method (
	id text PRIMARY KEY,
	name text NOT NULL,
	wf_type text,
	method_type text,
	param_map text,
	create_time timestamp,
	last_modified_time timestamp,
	owner_id text,
	entity_type integer NOT NULL DEFAULT 0
);

-- category_list holds the categories (with their attribute ids) as JSON.
CREATE TABLE IF NOT EXISTS categorization_template (
	id integer PRIMARY KEY,
	name text NOT NULL,
	no_of_categories integer NOT NULL DEFAULT 1,
	category_list text,
	updated_by text
);

CREATE TABLE IF NOT EXISTS attribute (
	id integer PRIMARY KEY,
	name text NOT NULL
);

CREATE TABLE IF NOT EXISTS attr_mapping (
	id bigserial PRIMARY KEY,
	sample_id text,
	attr_id integer,
	val text
);

CREATE TABLE IF NOT EXISTS sample (
	sample_seq bigserial PRIMARY KEY,
	sample_id text NOT NULL UNIQUE,
	sample_name text,
	bam_file_name text,
	readgroup_info text,
	genome_build text,
	variant_type text
);

CREATE TABLE IF NOT EXISTS common_storage (
	id text PRIMARY KEY,
	name text,
	network_path text,
	local_path text,
	host_name text,
	drive_letter text,
	selected boolean NOT NULL DEFAULT false,
	type integer NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bookmark_group (
	group_id text PRIMARY KEY,
	group_name text,
	create_time timestamp,
	last_modified_time timestamp,
	owner_id text,
	entity_type integer NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bookmark (
	id text PRIMARY KEY,
	chr_name text,
	start integer NOT NULL DEFAULT 0,
	stop integer NOT NULL DEFAULT 0,
	display_name text,
	group_id text
);

CREATE TABLE IF NOT EXISTS sample_note (
	sample_note_id text PRIMARY KEY,
	sample_id text,
	sample_tab_key text,
	note text,
	show_in_report boolean NOT NULL DEFAULT false,
	user_id text,
	note_date timestamp
);

-- Audit entries of rule sets; id is the id of the audited rule set.
CREATE TABLE IF NOT EXISTS audit_trail (
	seq bigserial PRIMARY KEY,
	id text NOT NULL,
	action text,
	new_entry text,
	old_entry text,
	audit_time timestamp,
	owner_id text
);

-- The chromosomes of each reference genome, in dictionary order.
CREATE TABLE IF NOT EXISTS genome_reference (
	reference_name text NOT NULL,
	genome_build text NOT NULL,
	seq_index integer NOT NULL,
	sequence_name text NOT NULL,
	sequence_length integer NOT NULL,
	PRIMARY KEY (reference_name, genome_build, seq_index)
);

-- Rule sets. rule_set_details holds their attributes: GENOME_BUILD, the site ids of their three rule
-- parts (reCategorizationRuleSetId, variantAutoSuppressRuleSetId, cnvAutoSuppressRuleSetId) and the
-- settings of the parts (considerOldcategory, selctedTrackforAutoSuppress, selctedTrackforCnvAutoSuppress,
-- overlapPercentage, CONSIDER_TYPE).
CREATE TABLE IF NOT EXISTS rule_set (
	rule_set_id text PRIMARY KEY,
	rule_set_name text NOT NULL
);
CREATE TABLE IF NOT EXISTS rule_set_details (
	rule_set_id text NOT NULL REFERENCES rule_set ON DELETE CASCADE,
	attribute text NOT NULL,
	value text,
	PRIMARY KEY (rule_set_id, attribute)
);

-- The rules of a rule part, under the site id of the part. action_column is CATEGORY or HGVS_CODING
-- (re-categorization: old_value to new_value) or SUPPRESS (auto-suppress; a CNV rule has no ref and allele).
CREATE TABLE IF NOT EXISTS rule_entry (
	rule_id text PRIMARY KEY,
	site_id text NOT NULL,
	action_column text NOT NULL,
	chr text NOT NULL,
	start integer NOT NULL DEFAULT 0,
	stop integer NOT NULL DEFAULT 0,
	ref text,
	allele text,
	type text,
	comments text,
	old_value text,
	new_value text,
	suppressed boolean NOT NULL DEFAULT true
);
CREATE INDEX IF NOT EXISTS rule_entry_site ON rule_entry (site_id, action_column);

-- Job results as the converters handed to SaveResult store them, one row per entry, under the
-- sample, job or composite key (entity_id) they are saved for: variants and CNVs.
CREATE TABLE IF NOT EXISTS vcf_variant (
	id bigserial PRIMARY KEY,
	entity_id text NOT NULL,
	entry text
);
CREATE INDEX IF NOT EXISTS vcf_variant_entity ON vcf_variant (entity_id);
CREATE TABLE IF NOT EXISTS vcf_cnv (
	id bigserial PRIMARY KEY,
	entity_id text NOT NULL,
	entry text
);
CREATE INDEX IF NOT EXISTS vcf_cnv_entity ON vcf_cnv (entity_id);
