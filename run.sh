#!/usr/bin/env bash
# Starts the stand-ins of stubs/ on 127.0.0.1 and the MIDlet in MicroEmulator's window (or headless).
#   ./run.sh [standalone|hosted] [--headless]
set -euo pipefail
cd "$(dirname "$0")"
jad=src/main/jad/${1:-standalone}.jad
mvn -q -B test-compile org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
    -Dmdep.outputFile=target/cp.txt -DincludeScope=test
cp="target/classes:target/test-classes:$(cat target/cp.txt)"
java -cp "$cp" stubs.PokerServer & java -cp "$cp" stubs.AccountApiStub & trap 'kill $(jobs -p) 2>/dev/null' EXIT
main=org.microemu.app.Main; [ "${2:-}" = --headless ] && main="-Djava.awt.headless=true org.microemu.app.Headless"
mkdir -p target/me-home
java -Duser.home="$PWD/target/me-home" -cp "$cp" $main --appclassloader system --propertiesjad "$jad" com.ongame.mobilepoker.MobilePoker
