#!/bin/bash
# Lays out the install home IH ($SIANG_HOME, by default ./IH) from the build output
# (run `mvn -B install -DskipTests` first):
#   IH/bin                         index-start.bat, preview-start.bat (run through stubs/cmd)
#   IH/mysql5.1.46/data            the database's data directory (made by `stubs/net start Siang-Database`)
#   IH/tomcat6.0                   Tomcat 9 from Maven Central, HTTP connector on port 8888
#   IH/tomcat6.0/webapps/siang     the web app (001); its config/ is kept when it already exists
#   IH/tomcat6.0/threepg/tools     ManageCenter (002): managecenter.jar, lib/, conf/, language/, image/
#   IH/tomcat6.0/threepg/imagemagick/convert.exe   the photo shrinker (stubs/convert.exe)
#   IH/tomcat6.0/threepg/flashpaper/Init/init_siang.bat   the printer installer (stubs/flashpaper/init_siang.bat)
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
IH=${SIANG_HOME:-$ROOT/IH}
TOMCAT_VERSION=9.0.98
mkdir -p "$IH/bin" "$IH/mysql5.1.46/data" "$IH/doc"

if [ ! -x "$IH/tomcat6.0/bin/catalina.sh" ]; then
	mvn -q -B dependency:copy -Dartifact=org.apache.tomcat:tomcat:$TOMCAT_VERSION:tar.gz -DoutputDirectory="$ROOT/target/dl"
	mkdir -p "$IH/tomcat6.0"
	tar -xzf "$ROOT/target/dl/tomcat-$TOMCAT_VERSION.tar.gz" -C "$IH/tomcat6.0" --strip-components=1
	rm -rf "$IH/tomcat6.0/webapps/"{docs,examples,manager,host-manager}
	sed -i 's/<Connector port="8080" protocol="HTTP\/1.1"/<Connector port="8888" protocol="HTTP\/1.1"/' "$IH/tomcat6.0/conf/server.xml"
fi

WEB=$IH/tomcat6.0/webapps/siang
mkdir -p "$WEB"
rm -rf "$WEB/WEB-INF/classes" "$WEB/WEB-INF/lib"
for f in "$ROOT/001_zalretia/target/siang/"*; do
	if [ "$(basename "$f")" = config ] && [ -d "$WEB/config" ]; then cp -r -n "$f/." "$WEB/config/"; else cp -r "$f" "$WEB/"; fi
done

TOOLS=$IH/tomcat6.0/threepg/tools
mkdir -p "$TOOLS/bin" "$TOOLS/log"
rm -rf "$TOOLS/lib"
cp -r "$ROOT/002_zalretia/target/lib" "$ROOT/002_zalretia/target/managecenter.jar" "$TOOLS/"
for f in "$ROOT/002_zalretia/src/main/tools/"*; do
	if [ "$(basename "$f")" = conf ] && [ -d "$TOOLS/conf" ]; then cp -r -n "$f/." "$TOOLS/conf/"; else cp -r "$f" "$TOOLS/"; fi
done

cp "$ROOT/stubs/bin/"*.bat "$IH/bin/"
mkdir -p "$IH/tomcat6.0/threepg/imagemagick"
cp "$ROOT/stubs/convert.exe" "$IH/tomcat6.0/threepg/imagemagick/convert.exe"
mkdir -p "$IH/tomcat6.0/threepg/flashpaper/Init"
cp "$ROOT/stubs/flashpaper/init_siang.bat" "$IH/tomcat6.0/threepg/flashpaper/Init/"
echo "IH laid out at $IH"
