#!/usr/bin/env bash
# Starts the server stand-in in run/, with the built plug-in jar in run/plugins/, and the update endpoint stand-in in
# the background, answering VERSION (default 1.1) for the plug-in's resource 52460; `none` starts no endpoint.
# It ends the endpoint when the server stops. Build first (see README.md). Usage: bash stubs/start.sh [VERSION|none]
set -e
cd "$(dirname "$0")/.."
stubs="$PWD/stubs/target/bukkit-stand-in-1.0.jar"
keystore="$PWD/target/update.p12"
mkdir -p run/plugins
cp target/NoRainReloaded-1.0.jar run/plugins/
if [ "${1:-1.1}" != none ]; then
  java -Djavax.net.ssl.keyStore="$keystore" -Djavax.net.ssl.keyStorePassword=changeit \
    -cp "$stubs" stubs.server.UpdateEndpoint "52460=${1:-1.1}" &
  trap "kill $! 2>/dev/null" EXIT
  for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break; sleep 0.1; done
fi
cd run
java -Djdk.net.hosts.file=../stubs/hosts -Djavax.net.ssl.trustStore="$keystore" \
  -Djavax.net.ssl.trustStorePassword=changeit -cp "$stubs" stubs.server.ConsoleServer
