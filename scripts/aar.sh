#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, resources for aapt) and makes R with
# Debian's aapt against its framework-res.apk. Called by Maven at generate-sources: aar.sh TARGET
set -e
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=""
PKGS=""
for a in "$T"/aar/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  rm -rf "$d"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES="$RES -S $d/res"
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      PKGS="$PKGS:$p"
    fi
  fi
done
ASSETS=""
[ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
