#!/usr/bin/env bash
# Stand-in for the loader database server (not in this repository): starts a throwaway PostgreSQL
# on loopback with stubs/d101g_loader.sql loaded, exports its JDBC URL as D101G_DB_URL, runs the
# command given, stops the server and exits with the command's status.
# Usage: bash stubs/loader-db.sh CMD...   (D101G_DB_PORT picks the port, 55432 by default)
set -eu
here=$(cd "$(dirname "$0")" && pwd)
initdb=$(command -v initdb || ls /usr/lib/postgresql/*/bin/initdb | tail -n 1)
bin=$(dirname "$(readlink -f "$initdb")")
port=${D101G_DB_PORT:-55432}
dir=$(mktemp -d)
as=()
if [ "$(id -u)" = 0 ]; then
	chown postgres "$dir"
	as=(runuser -u postgres --)
fi
"${as[@]}" "$bin/initdb" -D "$dir/data" -U d101g -A trust >/dev/null
"${as[@]}" "$bin/pg_ctl" -D "$dir/data" -l "$dir/log" -w -o "-c listen_addresses=127.0.0.1 -p $port -k $dir" start >/dev/null
trap '"${as[@]}" "$bin/pg_ctl" -D "$dir/data" -m fast -w stop >/dev/null; rm -rf "$dir"' EXIT
"$bin/psql" -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$port" -U d101g -d postgres -f "$here/d101g_loader.sql"
export D101G_DB_URL="jdbc:postgresql://127.0.0.1:$port/postgres?user=d101g"
export PATH="$bin:$PATH"
set +e
"$@"
exit $?
