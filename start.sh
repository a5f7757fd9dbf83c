#!/usr/bin/env bash
# Starts the app in its host: Robolectric launches MainActivity (src/test/.../AppHost.kt), which
# prints its screen and takes a line of standard input at a time: a barcode to look up, "save" or
# "again". Arguments go to the JVM, e.g. -Dfood.api.url=http://127.0.0.1:8080 for the stand-in.
set -eu
cd "$(dirname "$0")"
# Maven's exec plugin reads standard input; the host is to have all of it.
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    org.junit.runner.JUnitCore com.rennotor.calorietracker.AppHost
