#!/usr/bin/env bash
# Starts this machine's PostgreSQL 15 on 127.0.0.1:5432, creates the role and database genepanel
# (password genepanel, as config/DBConfig.properties holds it) when they are missing, and applies
# src/main/resources/db/schema.sql. Running it again changes nothing. As root, the server runs as
# the OS user postgres, which is created when missing.
set -euo pipefail
BIN=$(dirname "$(readlink -f /usr/local/bin/postgres)")
DATA=${GENEPANEL_PGDATA:-/var/tmp/genepanel-pg}
SCHEMA=$(cd "$(dirname "$0")/.." && pwd)/src/main/resources/db/schema.sql
as_postgres() {
	if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
if [ "$(id -u)" = 0 ] && ! id postgres >/dev/null 2>&1; then
	useradd --system --no-create-home postgres
fi
if [ ! -s "$DATA/PG_VERSION" ]; then
	mkdir -p "$DATA"
	[ "$(id -u)" = 0 ] && chown postgres "$DATA"
	chmod 700 "$DATA"
	as_postgres "$BIN/initdb" -D "$DATA" -U postgres -E UTF8 --no-locale \
		--auth-local=trust --auth-host=scram-sha-256 >/dev/null
fi
if ! as_postgres "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
	as_postgres "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w \
		-o "-h 127.0.0.1 -p 5432 -k $DATA" start >/dev/null
fi
admin() {
	as_postgres "$BIN/psql" -h "$DATA" -p 5432 -U postgres -d postgres -qtAc "$1"
}
[ "$(admin "SELECT 1 FROM pg_roles WHERE rolname = 'genepanel'")" = 1 ] \
	|| admin "CREATE ROLE genepanel LOGIN PASSWORD 'genepanel'"
[ "$(admin "SELECT 1 FROM pg_database WHERE datname = 'genepanel'")" = 1 ] \
	|| admin "CREATE DATABASE genepanel OWNER genepanel"
PGPASSWORD=genepanel PGOPTIONS="-c client_min_messages=warning" "$BIN/psql" -h 127.0.0.1 -p 5432 -U genepanel -d genepanel \
	-v ON_ERROR_STOP=1 -q -f "$SCHEMA"
