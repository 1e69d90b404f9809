#!/usr/bin/env bash
# Starts the stand-ins on 127.0.0.1 (the poker game server stub on 17001, and for the hosted JAD the
# account API stub on 17002) and then the MIDlet in MicroEmulator's window; the stand-ins stop when
# the window is closed. Usage: stubs/start.sh [standalone|hosted] [--headless]
set -euo pipefail
cd "$(dirname "$0")/.."
jad=${1:-standalone}; shift || true
mvn -q -o test-compile dependency:build-classpath -DincludeScope=test -Dmdep.outputFile=target/cp-run.txt
CP="target/classes:target/test-classes:$(cat target/cp-run.txt)"
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
java -cp "$CP" stubs.PokerServer & pids+=($!)
if [ "$jad" = hosted ]; then java -cp "$CP" stubs.AccountApiStub & pids+=($!); fi
sleep 1
java -Dfile.encoding=ISO-8859-1 -Duser.home="$PWD/target/me-home-run" -cp "$CP" org.microemu.app.Main \
     "$@" --appclassloader system --propertiesjad "src/main/jad/$jad.jad" com.ongame.mobilepoker.MobilePoker
