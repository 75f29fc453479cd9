#!/bin/bash
# Unpacks the AARs Maven copied (classes.jar into target/classes, monitor's into target/test-classes),
# makes R and target/resources.ap_ with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target; U=$T/aar-x; F=/usr/share/android-framework-res/framework-res.apk
rm -rf $U $T/generated-sources/r; mkdir -p $U $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(-S src/main/res); P=lib.base.res:lib.core.main:lib.core.base:base.core.res:base.app.main:base.lib.resource
unpack() { # aar, dir for its classes
  local d=$U/$(basename "$1" .aar); unzip -qo "$1" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$2"
  if [ -d "$d/res" ] && [ "$2" = $T/classes ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S+=(-S "$d/res"); P="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):$P"
  fi; return 0
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aar/*.aar; do [ ! -e "$a" ] || unpack "$a" $T/test-classes; done
aapt package -f -m -M src/main/AndroidManifest.xml "${S[@]}" --auto-add-overlay --extra-packages "$P" \
  -I $F -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.velsavan.main\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
