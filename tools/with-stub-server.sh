#!/bin/bash
# Runs a command with the stand-in API server (stubs/api-server) started beside it on
# 127.0.0.1:443, and stops the server when the command ends. A server left by an earlier run is
# stopped through its pid file first.
set -euo pipefail
cd "$(dirname "$0")/.."
state=target/stub-server
pidfile="$state/server.pid"
mkdir -p "$state"

stop_server() {
    if [ -f "$pidfile" ]; then
        kill "$(cat "$pidfile")" 2>/dev/null || true
        rm -f "$pidfile"
    fi
}
stop_server
trap stop_server EXIT

python3 stubs/api-server/server.py --state-dir "$state" --pid-file "$pidfile" >"$state/server.log" 2>&1 &
for _ in $(seq 1 100); do
    if [ -f "$pidfile" ] && [ -f "$state/truststore.p12" ] && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
        break
    fi
    sleep 0.2
done
if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "stand-in server did not start:" >&2
    cat "$state/server.log" >&2
    exit 1
fi

"$@"
