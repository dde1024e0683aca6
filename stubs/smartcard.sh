#!/usr/bin/env bash
# STAND-IN for a card reader with a card: pcscd with the vpcd virtual reader (Debian's pcscd and
# vsmartcard-vpcd), the card stand-in stubs.CardStub answering with a configured ATR, and Debian's
# softhsm2 as the card's PKCS#11 library, its token holding a key and certificate (PIN 1234).
# Installs what is missing (as root); run after the build: bash stubs/smartcard.sh [ATR]
set -euo pipefail
cd "$(dirname "$0")/.."
atr=${1:-3B8F8001804F0CA000000306030001000000006A}
command -v pcscd >/dev/null && [ -f /etc/reader.conf.d/vpcd ] && command -v softhsm2-util >/dev/null \
    || apt-get install -y -qq pcscd vsmartcard-vpcd softhsm2 >/dev/null
lib=/usr/lib/softhsm/libsofthsm2.so
CP="target/classes:target/test-classes:target/lib/*"
if ! softhsm2-util --show-slots | grep -q "Label:.*ixsa"; then
    softhsm2-util --init-token --free --label ixsa --pin 1234 --so-pin 4321 >/dev/null
    java -cp "$CP" stubs.CardStub token --lib $lib --pin 1234 --cn "Karta Test" \
        || { softhsm2-util --delete-token --token ixsa >/dev/null; exit 1; }
fi
pgrep -x pcscd >/dev/null || { pcscd; sleep 1; }
pkill -f "stubs.CardStub card" || true
nohup java -cp "$CP" stubs.CardStub card --atr "$atr" >/dev/null 2>&1 &
echo "reader 'Virtual PCD 00' with a card of ATR $atr; PKCS#11 library $lib, PIN 1234"
