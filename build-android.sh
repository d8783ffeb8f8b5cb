#!/usr/bin/env bash
# Run by pom.xml before compiling: puts the classes of the AARs that Maven copied to target/aars
# on the class paths and makes every R class with Debian's aapt (target/resources.ap_ for Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=() pkgs=()
for a in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  case $a in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
