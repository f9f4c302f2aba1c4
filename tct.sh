#!/bin/bash
# Builds the com.ralsalia.ide plug-in with its stand-ins (stubs/) and starts the Eclipse IDE
# workbench with it, on the workspace root run/tct (working directory run/), seeded from
# sample/TCTWorkspace when it has none.
#   ./tct.sh start   start the workbench on the present DISPLAY
#   ./tct.sh test    run the tests inside the workbench on a fresh root target/testrun/tct
set -e
cd "$(dirname "$0")"
BASE=$PWD
MODE=${1:-start}
PLUGINS=$BASE/target/runtime/plugins

mvn -B -q package

# batik and xmlgraphics are no OSGi bundles on Maven Central: wrap them for org.eclipse.e4.ui.css.core.
wrap() {
   local jar=$PLUGINS/$1 bsn=$2 version=$3
   [ -f "$jar" ] || return 0
   printf 'Bundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' \
      "$bsn" "$version" "$version" > target/wrap.bnd
   java -jar target/tools/biz.aQute.bnd.jar wrap --properties target/wrap.bnd --output "$PLUGINS/$bsn-$version.jar" "$jar"
   rm -f "$jar"
}
wrap batik-css-1.19.jar org.apache.batik.css 1.19.0
wrap batik-util-1.19.jar org.apache.batik.util 1.19.0
wrap batik-i18n-1.19.jar org.apache.batik.i18n 1.19.0
wrap batik-constants-1.19.jar org.apache.batik.constants 1.19.0
wrap xmlgraphics-commons-2.11.jar org.apache.xmlgraphics 2.11.0
wrap xml-apis-ext-1.3.04.jar org.w3c.css.sac 1.3.0

# The stand-ins of the test manager, the report generator and the device bridge.
rm -rf target/stubs && mkdir -p target/stubs/classes
if ls stubs/*.java > /dev/null 2>&1; then
   javac -d target/stubs/classes stubs/*.java
   for main in TestManager ReportManager; do
      [ -f target/stubs/classes/$main.class ] && jar cfe target/stubs/$main.jar $main -C target/stubs/classes .
   done
fi

if [ "$MODE" = test ]; then
   WORK=$BASE/target/testrun
   rm -rf "$WORK"
else
   WORK=$BASE/run
fi
ROOT=$WORK/tct
mkdir -p "$ROOT" "$WORK/configuration"
[ -d "$ROOT/TCTWorkspace" ] || cp -r sample/TCTWorkspace "$ROOT/"
cp target/stubs/*.jar "$ROOT/" 2>/dev/null || true
[ -f stubs/sdb ] && cp stubs/sdb "$ROOT/sdb" && chmod +x "$ROOT/sdb"

BUNDLES=""
for jar in "$PLUGINS"/*.jar "$BASE/target/com.ralsalia.ide-1.0.0.jar"; do
   name=$(basename "$jar")
   unzip -p "$jar" META-INF/MANIFEST.MF | grep -q Bundle-SymbolicName || continue
   case $name in
      org.eclipse.osgi-[0-9]*) continue ;;
      org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
      org.eclipse.core.runtime-*|com.ralsalia.ide-*) start=@start ;;
      *) start= ;;
   esac
   BUNDLES="$BUNDLES,reference:file:$jar$start"
done
[ "$MODE" = test ] && BUNDLES="$BUNDLES,reference:file:$BASE/target/com.ralsalia.ide-1.0.0-tests.jar"
cat > "$WORK/configuration/config.ini" <<CONFIG
osgi.bundles=${BUNDLES#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
org.osgi.framework.bootdelegation=com.sun.*,sun.*
CONFIG

cd "$WORK"
export NO_AT_BRIDGE=1
LAUNCH=(java --add-exports java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED)
if [ "$MODE" = test ]; then
   RESULT=$WORK/result.txt
   timeout 1800 "${LAUNCH[@]}" -Dtct.test.result="$RESULT" -jar "$PLUGINS"/org.eclipse.osgi-3.24.0.jar \
      -configuration "$WORK/configuration" -data "$ROOT" -consoleLog -clean || true
   [ -f "$RESULT" ] || { echo "0 passed, 1 failed"; echo "the tests did not finish"; exit 1; }
   cat "$RESULT"
   grep -q ' 0 failed$' "$RESULT"
else
   exec "${LAUNCH[@]}" -jar "$PLUGINS"/org.eclipse.osgi-3.24.0.jar \
      -configuration "$WORK/configuration" -data "$ROOT" -consoleLog -clean
fi
