#!/usr/bin/env bash
# Starts the stand-in server with a data folder (stubs/server/data unless another is named) and
# runs the app against it under Robolectric: it prints the screen the app reached and saves a
# screenshot as target/screen.png. Build first with `mvn test`.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/server/StandInServer.java "${1:-stubs/server/data}" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/8200) 2>/dev/null && break
  sleep 0.2
done
mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
