#!/usr/bin/env bash
# Stand-in for the store's frontend server, which can't be had here: a fresh PostgreSQL cluster
# on 127.0.0.1 at the frontend's default port, user postgres with the default password, loaded
# with stubs/frontend.sql. Usage: stubs/frontend.sh start | stop
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${TMPDIR:-/tmp}/store-frontend
port=65432

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)

# The server refuses to run as root.
as_owner() {
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

stop() {
    if [ -f "$dir/data/postmaster.pid" ]; then
        as_owner "$bin/pg_ctl" -D "$dir/data" -m fast stop || true
    fi
}

case "${1:-}" in
start)
    stop
    rm -rf "$dir"
    mkdir -p "$dir/data"
    echo postgres > "$dir/password"
    if [ "$(id -u)" = 0 ]; then chown -R postgres: "$dir"; fi
    as_owner "$bin/initdb" -D "$dir/data" -U postgres --pwfile="$dir/password" \
        --auth-local=trust --auth-host=scram-sha-256 >"$dir/initdb.log"
    as_owner "$bin/pg_ctl" -D "$dir/data" -l "$dir/server.log" -w -t 60 \
        -o "-c listen_addresses=127.0.0.1 -p $port -k $dir" start
    until "$bin/pg_isready" -q -h 127.0.0.1 -p "$port"; do sleep 1; done
    "$bin/psql" -q -h "$dir" -p "$port" -U postgres -d postgres -v ON_ERROR_STOP=1 -f "$here/frontend.sql"
    ;;
stop)
    stop
    ;;
*)
    echo "usage: $0 start | stop" >&2
    exit 2
    ;;
esac
