#!/bin/sh
# Puts the support library's AAR classes on the class paths and makes R (and the resource
# package Robolectric loads) with Debian's aapt. Called by Maven in generate-sources.
set -e
BASE="$1"
TARGET="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
WORK="$TARGET/aar-unpacked"
rm -rf "$WORK"
mkdir -p "$WORK" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"

unpack() { # $1 AAR folder, $2 class output folder
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir="$WORK/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack "$TARGET/aar" "$TARGET/classes"
unpack "$TARGET/aar-test" "$TARGET/test-classes"

RES_ARGS="-S $BASE/src/main/res"
PACKAGES=""
for dir in "$WORK"/*; do
  if [ -d "$dir/res" ]; then RES_ARGS="$RES_ARGS -S $dir/res"; fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    PACKAGES="${PACKAGES:+$PACKAGES:}$pkg"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" $RES_ARGS -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -J "$TARGET/generated-sources/r" \
  ${PACKAGES:+--extra-packages $PACKAGES} -F "$TARGET/resources.ap_"
# The committed Manifest.java is the only copy of that class.
rm -f "$TARGET/generated-sources/r/com/syrivex/traveldoc/Manifest.java"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
PROPS
