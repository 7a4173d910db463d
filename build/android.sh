#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and the
# resource table with Debian's aapt, compiles the native cipher's stand-in and writes Robolectric's config.
set -euo pipefail
T="$1"; JH="$2"; P="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native" "$T/test-config/com/android/tools"
RES=(); PKGS=()
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"; [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# The assets (built-in recipes, terms) sit in src/main/res-assets so that tracked images sort after the Java sources.
ASSETS=(); [ -d "$P/src/main/res-assets" ] && ASSETS=(-A "$P/src/main/res-assets")
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" -S "$P/src/main/res" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  "${ASSETS[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libcppERP4G.so" "$P/stubs/cppERP4G/cppERP4G.c"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/res-assets
android_resource_apk=$T/resources.ap_
android_custom_package=normeria.com
PROPS
