# Unpacks the AARs that Maven copied into target/ and runs Debian's aapt over the app's and the AARs'
# resources: R for the app and its libraries, the resource APK and Robolectric's test_config.properties.
set -euo pipefail
export LC_ALL=C
B=$1 T=$2
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f $FRAMEWORK_RES ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for f in "$T"/aar-libs/*.aar "$T"/aar-test-libs/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  case $f in */aar-test-libs/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  # androidx.core's resources clash with support-compat's; flexbox needs none of them
  case $d in */androidx.*) continue ;; esac
  if [ "$out" = "$T/classes" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I $FRAMEWORK_RES \
  -S "$B/src/main/res" "${res[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg_of "$B/src/main/AndroidManifest.xml")
PROPS
