#!/bin/bash
# The test command: builds both parts, lays out the install home, starts the database stand-in, the
# SMB share and a desktop with a tray for ManageCenter (Xvfb :91, trayer), runs every module's
# tests, and stops again what it started here.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export SIANG_HOME=${SIANG_HOME:-$ROOT/IH} SIANG_STUBS=$ROOT/stubs PATH="$ROOT/stubs:$PATH"
cd "$ROOT"
mvn -B -q install -DskipTests
scripts/layout.sh
started="" smb="" xpids=""
trap 'for s in $started; do net stop $s >/dev/null || true; done; [ -z "$smb" ] || samba stop >/dev/null || true; [ -z "$xpids" ] || { kill $xpids; wait $xpids || true; } 2>/dev/null' EXIT
if net start Siang-Database; then started="Siang-Database"; fi
if samba start; then smb=1; fi
# ManageCenter's tests run on a desktop with a system tray: Xvfb on :91 and trayer
export DISPLAY=:91
Xvfb :91 -nolisten tcp >/dev/null 2>&1 & xpids=$!
for i in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.2; done
trayer >/dev/null 2>&1 & xpids="$xpids $!"
mvn -B test
