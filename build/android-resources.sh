#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the aars that the dependency plugin
# copied to target/aar/{main,test}, puts their classes on the classpath, and runs Debian's aapt to
# make R (for the app and each aar's package) and target/resources.ap_ with the merged assets,
# which Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
T=target
rm -rf "$T/aar/x" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res=()
pkgs=()
unpack() { # aar, folder its classes go to
  local d="$T/aar/x/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
  done
  UNPACKED="$d"
}
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  if [ -d "$UNPACKED/res" ]; then res+=(-S "$UNPACKED/res"); fi
  if [ -d "$UNPACKED/assets" ]; then cp -r "$UNPACKED/assets/." "$T/assets/"; fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$UNPACKED/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/aar/test/*.aar; do
  unpack "$aar" "$T/test-classes"
done
cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A "$T/assets" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
