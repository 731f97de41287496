#!/bin/bash
# The test command: builds both parts, lays out the install home, starts the database stand-in
# (and stops it again if it started it here), then runs every module's tests.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export SIANG_HOME=${SIANG_HOME:-$ROOT/IH} SIANG_STUBS=$ROOT/stubs PATH="$ROOT/stubs:$PATH"
cd "$ROOT"
mvn -B -q install -DskipTests
scripts/layout.sh
started=""; xvfb=""
trap 'for s in $started; do net stop $s >/dev/null || true; done; [ -z "$xvfb" ] || { kill $xvfb; wait $xvfb || true; }' EXIT
# ManageCenter's tests open Swing windows: give them a display when there is none
if [ -z "${DISPLAY:-}" ]; then Xvfb :92 -nolisten tcp >/dev/null 2>&1 & xvfb=$!; export DISPLAY=:92; fi
if net start Siang-Database; then started="Siang-Database"; fi
mvn -B test
