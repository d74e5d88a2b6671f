#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts every AAR's classes on the class path
# (target/classes), links the app's and the AARs' resources with aapt into R.java and a
# resource package, and tells Robolectric where that package is.
set -euo pipefail
T=${1:-target}
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    # aapt 10 does not take <id name="x"/> in values
    [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$d/res/values/values.xml"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$T/aapt/android-all-14.jar" -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.apk"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velrorix.app
PROPS
