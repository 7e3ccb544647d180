#!/usr/bin/env bash
# Unzips the class jars of the AAR dependencies onto the class path and makes every R class and the
# resource table with one aapt run. $1: the build directory.
set -e
cd "$(dirname "$0")/.."
out=$1
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=() pkgs=com.dalberio.base:com.qiyukf.unicorn
for f in "$out"/aar/*.aar; do
  name=$(basename "$f" .aar)
  d="$out/aar/$name"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  if [ "$name" = androidx.test.monitor ]; then dest="$out/test-classes"; else dest="$out/classes"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  if [ -f "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
extra=()
[ -d stubs/res ] && extra+=(-S stubs/res)
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${extra[@]}" "${res[@]}" -A src/main/assets --auto-add-overlay \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
