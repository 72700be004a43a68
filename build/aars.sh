#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched (target/aars) and links the app's resources with aapt.
#  - classes.jar of each runtime AAR -> target/classes, of each test-only AAR -> target/test-classes
#  - res/ of each runtime AAR is linked with src/main/res against framework-res.apk
#  - R classes: the app's own (custom package build.gen) and each library package
#  - target/test-classes/com/android/tools/test_config.properties hands the result to Robolectric
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r $T/res-out
pkgs=(); resdirs=()
unpack() { # $1 aar, $2 classes dir
  local a=$1 name; name=$(basename "$a" .aar)
  local d=$T/aar-res/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    # Debian's aapt reads no <id> tag: write it as the <item type="id"> it stands for
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done; fi
}
for a in $T/aars/main/*.aar; do
  unpack "$a" $T/classes
  name=$(basename "$a" .aar); d=$T/aar-res/$name
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
# aapt keeps attr at type 3 (the code's literal attr ids) only if no type takes the slots before it
mkdir -p $T/pins/values
build/pin-types.sh $T/pins/values/pins.xml src/main/res $(printf '%s\n' "${resdirs[@]}" | grep -v '^-S$')
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -S $T/pins "${assets[@]}" \
  -I "$FW" -J $T/generated-sources/r --custom-package build.gen \
  --extra-packages "$extra" -F $T/res-out/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/res-out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=build.gen
PROPS
echo "linked resources of ${#pkgs[@]} AARs"
