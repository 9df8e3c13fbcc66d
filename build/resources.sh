#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path, makes R.java for the
# app and every library package, and the resource APK that Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AAR=$T/aar; R=$T/generated-sources/r
mkdir -p $T/classes $R $T/test-classes/com/android/tools
pkgs=()
for a in $AAR/refresh-*.aar; do   # support library -> AndroidX
  [ -f "$a.done" ] || { java -cp "$T/jetifier/*:$T/kotlinc/*" build/Jetify.java "$a" "$a.x" && mv "$a.x" "$a" && touch "$a.done"; }
done
for a in $AAR/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for d in $AAR/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # aapt 1 rejects <id name="x"/> (savedstate, lifecycle): rewrite it to <item type="id" .../>
  [ -d "$d"res ] && grep -rl '<id name=' "$d"res | xargs -r sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' || true
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  if [ -n "$p" ] && [ -d "$d"res ]; then pkgs+=("$p"); fi
done
res=(-S src/main/res); for d in $AAR/*/res; do res+=(-S "$d"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J $R -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jalbezo.kuyoubuluo
P
