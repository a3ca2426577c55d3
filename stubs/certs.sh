#!/usr/bin/env bash
# Stand-in for the exchange's certificate issuing (a sign-in service that is not rebuilt): makes a
# root CA, the issuing CA "CA1", this month's client key and a server key for the exchange stand-in,
# and the encrypted keystore password file that Utility.decryptFromFile reads.
# usage: stubs/certs.sh <app dir> <data dir> <client EAN, 13 digits> [password, default mpcpass]
set -euo pipefail
APP=${1:?app dir}; DATA=${2:?data dir}; EAN=${3:?client EAN}; PW=${4:-mpcpass}
UTILITY="$(cd "$(dirname "$0")/.." && pwd)/src/main/java/com/syderio/mediport/communicator/utility/Utility.java"
ALIAS=$(date +%m-%Y)
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
mkdir -p "$APP/config" "$DATA/config" "$DATA/stubserver"
KS="$DATA/config/EAN${EAN}_mpg.keystore"; SRV="$DATA/stubserver/server.p12"; TRUST="$DATA/stubserver/trust.p12"
rm -f "$KS" "$SRV" "$TRUST"
kt() { keytool -storetype PKCS12 -storepass "$PW" -keypass "$PW" -noprompt "$@"; }
newkey() { kt -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -keystore "$1" -alias "$2" -dname "$3" "${@:4}"; }
# sign <issuer store> <issuer alias> <store> <alias> <extensions...>: the issuer signs the key's request
sign() {
    local lIssuer=$1 lIssuerAlias=$2 lStore=$3 lAlias=$4; shift 4
    kt -certreq -keystore "$lStore" -alias "$lAlias" -file "$T/req"
    kt -gencert -keystore "$lIssuer" -alias "$lIssuerAlias" -infile "$T/req" -outfile "$T/$lAlias.pem" -rfc -validity 3650 "$@"
}

newkey "$T/root.p12" root "CN=Sample Root CA,O=Sample Issuer Ltd,C=CH" -ext bc:c=ca:true -ext ku:c=keyCertSign,cRLSign
kt -exportcert -rfc -keystore "$T/root.p12" -alias root -file "$T/root.pem"
newkey "$T/ca1.p12" ca1 "EMAIL=support@ca.example,CN=Sample CA1,OU=Zertifikatsausgabe,O=Sample Issuer Ltd,C=CH"
sign "$T/root.p12" root "$T/ca1.p12" ca1 -ext bc:c=ca:true,pathlen:0 -ext ku:c=keyCertSign,cRLSign

# client: chain client, CA1, root under this month's alias
newkey "$KS" "$ALIAS" "CN=EAN${EAN},O=Sample Client,C=CH"
sign "$T/ca1.p12" ca1 "$KS" "$ALIAS" -ext ku:c=digitalSignature,keyEncipherment -ext eku=clientAuth
kt -importcert -keystore "$KS" -alias root -file "$T/root.pem"
kt -importcert -keystore "$KS" -alias ca1 -file "$T/ca1.pem"
kt -importcert -keystore "$KS" -alias "$ALIAS" -file "$T/$ALIAS.pem"

# server of the exchange stand-in, and its trust store for the client certificates
newkey "$SRV" server "CN=localhost,O=Sample Exchange,C=CH"
sign "$T/root.p12" root "$SRV" server -ext san=ip:127.0.0.1,dns:localhost -ext eku=serverAuth
kt -importcert -keystore "$SRV" -alias root -file "$T/root.pem"
kt -importcert -keystore "$SRV" -alias server -file "$T/server.pem"
kt -delete -keystore "$SRV" -alias root
kt -importcert -keystore "$TRUST" -alias root -file "$T/root.pem"

# the keystore password, DES/ECB/PKCS5Padding under the key that Utility holds
KEY=$(sed -n 's/.*byte\[\] mKey = {\(.*\)}.*/\1/p' "$UTILITY" | grep -o '0x[0-9A-Fa-f]*' | sed 's/0x//' | tr -d '\n')
printf '%s' "$PW" | openssl enc -des-ecb -K "$KEY" -provider legacy -provider default -out "$APP/config/_ks.mp"
echo "certs.sh: $KS (alias $ALIAS), $SRV, $TRUST, $APP/config/_ks.mp"
