#!/bin/bash
# The start command: builds, starts the stand-in server and runs the app under Robolectric from
# its launcher activity (src/test/java/.../AppStart.java). Optional argument: a plato:// page URL
# to open next; START_LOGIN=id:password logs in through the login screen first. Pictures of
# the screens go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/with-stub-server.sh mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.url="${1:-}" -Dstart.login="${START_LOGIN:-}" 2>&1 | grep -E 'SCREEN:|BUILD FAILURE|Tests run:.*Fail' || true
