#!/bin/bash
# The test command: builds both parts, lays out the install home, starts the database stand-in
# (and stops it again if it started it here), then runs every module's tests.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export SIANG_HOME=${SIANG_HOME:-$ROOT/IH} SIANG_STUBS=$ROOT/stubs PATH="$ROOT/stubs:$PATH"
cd "$ROOT"
mvn -B -q install -DskipTests
scripts/layout.sh
started=""
trap 'for s in $started; do net stop $s >/dev/null || true; done' EXIT
if net start Siang-Database; then started="Siang-Database"; fi
mvn -B test
