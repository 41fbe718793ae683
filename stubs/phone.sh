#!/usr/bin/env bash
# The start: the back end's stand-in and the app in Robolectric, driven from standard input (stubs/device/Phone.java).
# Run after the README's build command; Robolectric's own log goes to target/phone.log.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -Dstyle.color=never dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    com.WELVAZO.device.Phone 2>target/phone.log
