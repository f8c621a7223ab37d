#!/usr/bin/env bash
# Unpacks the aar libraries that Maven resolved (their classes go to target/classes, test-only
# ones to target/test-classes) and runs aapt: R classes and the resource package resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar/main $t/aar/test $t/classes $t/test-classes $t/generated-sources/r
unpack() { # list of aars, unpack dir, classes dir
  tr ':' '\n' < "$1" | while read -r a; do
    [ -n "$a" ] || continue
    d=$2/$(basename "$a" .aar)
    [ -d "$d" ] && continue
    case "$a" in *.aar) ;; *) continue;; esac
    [ -d $t/aar/main/$(basename "$a" .aar) ] && continue
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -s "$j" ]; then unzip -qo "$j" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
}
unpack $t/aars.txt $t/aar/main $t/classes
unpack $t/aars-test.txt $t/aar/test $t/test-classes
args=(); pkgs=()
for d in $t/aar/main/*/; do
  if [ -d "$d/res" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
