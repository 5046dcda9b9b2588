#!/usr/bin/env bash
# Stand-in servers: makes the CA that the run trusts (target/standin/ca.p12, and trust.p12 holding its
# certificate), once; the stand-in server (stubs/com/dh/standin) issues each https host's key from it.
set -euo pipefail
dir="$1/standin"
mkdir -p "$dir"
if [ ! -f "$dir/trust.p12" ]; then
  rm -f "$dir"/*.p12 "$dir"/*.pem "$dir"/*.csr
  keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in CA" \
    -ext bc:c -keystore "$dir/ca.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  keytool -exportcert -alias ca -keystore "$dir/ca.p12" -storetype PKCS12 -storepass changeit -rfc \
    -file "$dir/ca.pem" >/dev/null 2>&1
  keytool -importcert -alias ca -noprompt -file "$dir/ca.pem" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
