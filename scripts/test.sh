#!/bin/bash
# The test command: builds both parts, lays out the install home, starts the database stand-in and
# the SMB share (and stops them again if it started them here), then runs every module's tests.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export SIANG_HOME=${SIANG_HOME:-$ROOT/IH} SIANG_STUBS=$ROOT/stubs PATH="$ROOT/stubs:$PATH"
cd "$ROOT"
mvn -B -q install -DskipTests
scripts/layout.sh
started="" smb=""
trap 'for s in $started; do net stop $s >/dev/null || true; done; [ -z "$smb" ] || samba stop >/dev/null || true' EXIT
if net start Siang-Database; then started="Siang-Database"; fi
if samba start; then smb=1; fi
mvn -B test
