#!/usr/bin/env bash
# Starts the app as it runs here: the backend stand-in on 127.0.0.1 and MainActivity under
# Robolectric, with the user's steps; writes a PNG of the screen after each step (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "$(cat target/test-classpath.txt)" com.obrimex.jg.Launch "$@"
