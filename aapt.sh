#!/usr/bin/env bash
# Unpacks each aar into target/classes and builds R and the resource apk with Debian's aapt.
set -e
rm -rf target/aar target/gen && mkdir -p target/aar target/gen target/classes
res=(-S src/main/res) pkgs=()
for aar in "$@"; do
  d=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -F target/res.apk -J target/gen
javac -nowarn -d target/classes $(find target/gen -name R.java)
