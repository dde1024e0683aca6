#!/usr/bin/env bash
# STAND-IN database for the office registry (Ufo): PostgreSQL on this machine, database and user
# "ufo" (password "ufo"), with the tables and Informix forms of stubs/ufo/schema.sql and the offices
# of stubs/ufo/data.sql. Installs and starts PostgreSQL when it is not there (Debian, as root).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get install -y -qq postgresql >/dev/null
fi
if [ -z "$(pg_lsclusters -h)" ]; then
    pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main >/dev/null
fi
pg_lsclusters -h | while read -r ver name port status rest; do
    [ "$status" = online ] || pg_ctlcluster "$ver" "$name" start
done
psql_su() { su postgres -c "psql -v ON_ERROR_STOP=1 -q $*"; }
psql_su "-tc \"SELECT 1 FROM pg_roles WHERE rolname = 'ufo'\"" | grep -q 1 || psql_su "-c \"CREATE ROLE ufo LOGIN PASSWORD 'ufo'\""
psql_su "-tc \"SELECT 1 FROM pg_database WHERE datname = 'ufo'\"" | grep -q 1 || psql_su "-c \"CREATE DATABASE ufo OWNER ufo\""
PGPASSWORD=ufo psql -v ON_ERROR_STOP=1 -q -h localhost -U ufo -d ufo -f "$here/ufo/schema.sql" -f "$here/ufo/data.sql"
echo "ufo database ready: jdbc:postgresql://localhost:5432/ufo (ufo/ufo)"
