#!/bin/bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, generates
# com.fintech.app.android.ui.R with Debian's aapt, packs the resources and assets into the APK that
# Robolectric reads, and makes the conference-service stand-in's self-signed key for localhost.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/generated-sources/r" "$T/res" "$T/classes" "$T/test-classes/com/android/tools"
res=()
packages=()
for scope in compile test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
    if [ $scope = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
rm -f "$T/res/resources.ap_"
aapt package -f -m --auto-add-overlay "${extra[@]}" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/res/resources.ap_"
[ -f "$T/res/resources.ap_" ] || { echo "aapt wrote no resource APK" >&2; exit 1; }
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
[ -f "$T/stub-server.jks" ] || keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=localhost -ext san=dns:localhost -keystore "$T/stub-server.jks" -storepass changeit -keypass changeit -noprompt
