#!/usr/bin/env bash
# Starts (or stops) the stand-in for the app's ride backend and for the web APIs it calls at fixed hosts
# (api.foursquare.com, core.spreedly.com, maps.googleapis.com, graph.facebook.com, pbs.twitter.example):
# Backend.java on https://127.0.0.1:443, for tests
# and for starting the app. First run makes under target/backend/ a self-signed certificate (server.p12), a trust
# store holding it (truststore.jks, password changeit) and a hosts file for -Djdk.net.hosts.file, which maps the
# app's own server names to it as well, so the app's URLs stay.
# Usage: bash stubs/backend/start.sh [start|stop|restart]; restart (as the build does) starts it with the data
# file's state again.
set -u
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
out="$root/target/backend"
pass=changeit
pidfile="$out/backend.pid"
# The app's own servers (YaxiOld's and the hidden preferences' choices) and the fixed third-party hosts.
hosts="localhost api.rideapp.example sandbox.rideapp.example api.passenger.example sandbox.passenger.example api.foursquare.com core.spreedly.com maps.googleapis.com graph.facebook.com pbs.twitter.example"

answering() {
    if command -v curl >/dev/null; then
        curl -sk -o /dev/null --max-time 2 https://127.0.0.1/
    else
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null
    fi
}

running_pid() {
    [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null && cat "$pidfile"
}

if [ "${1:-start}" != start ]; then
    pkill -f 'stubs/backend/Backend.java'
    for _ in $(seq 20); do answering || break; sleep 0.5; done
    rm -f "$pidfile"
    echo "backend stand-in stopped"
    [ "$1" = stop ] && exit 0
fi

if answering; then
    echo "backend stand-in already answering on https://127.0.0.1/"
    exit 0
fi

mkdir -p "$out"
# A hosts file of another host list means a certificate made for other names: both are made anew.
if [ "$(cat "$out/hosts" 2>/dev/null)" != "$(printf '127.0.0.1 %s\n' $hosts)" ]; then
    rm -f "$out/server.p12" "$out/truststore.jks" "$out/hosts"
fi
if [ ! -f "$out/server.p12" ] || [ ! -f "$out/truststore.jks" ]; then
    rm -f "$out/server.p12" "$out/truststore.jks" "$out/server.crt"
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
        -ext "SAN=ip:127.0.0.1,$(printf 'dns:%s,' $hosts | sed 's/,$//')" \
        -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1 || exit 1
    keytool -exportcert -rfc -alias backend -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt" >/dev/null 2>&1 || exit 1
    keytool -importcert -noprompt -alias backend -file "$out/server.crt" \
        -storetype JKS -keystore "$out/truststore.jks" -storepass "$pass" >/dev/null 2>&1 || exit 1
fi
if [ ! -f "$out/hosts" ]; then
    printf '127.0.0.1 %s\n' $hosts > "$out/hosts"
fi

if ! pid="$(running_pid)"; then
    nohup java "$here/Backend.java" "$out/server.p12" "$pass" "$here/data.json" 443 >> "$out/backend.log" 2>&1 &
    pid=$!
    echo "$pid" > "$pidfile"
fi
for _ in $(seq 60); do
    if answering; then
        echo "backend stand-in answering on https://127.0.0.1/ (pid $pid, log $out/backend.log)"
        exit 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then
        echo "backend stand-in exited; last lines of $out/backend.log:" >&2
        tail -n 20 "$out/backend.log" >&2
        rm -f "$pidfile"
        exit 1
    fi
    sleep 0.5
done
echo "backend stand-in did not answer within 30 s; stopping it" >&2
kill "$pid" 2>/dev/null
rm -f "$pidfile"
exit 1
