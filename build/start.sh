#!/usr/bin/env bash
# The start: the app under Robolectric (the host) from the manifest's launcher, with the API-server replacement
# running in the same process; reads commands from standard input (see src/test/java/com/obbevel/mygold/AppHost.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -o test-compile dependency:build-classpath -Dmdep.outputFile=target/host-classpath.txt >&2 \
  || mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host-classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" com.obbevel.mygold.AppHost
