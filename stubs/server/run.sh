#!/bin/sh
# Runs the stand-in backend alone: compiles stubs/server/java into a temporary folder against the
# Gson jar of the local Maven repository (or $GSON_JAR) and starts it on the given port (default 8080).
set -e
cd "$(dirname "$0")"
GSON="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.13.2/gson-2.13.2.jar}"
OUT="$(mktemp -d)"
javac -encoding UTF-8 -nowarn -d "$OUT" -cp "$GSON" $(find java -name '*.java')
cp -R resources/. "$OUT/"
exec java -cp "$OUT:$GSON" standin.backend.StandInBackend "${1:-8080}"
