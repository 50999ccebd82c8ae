#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes), compiles src/main/res with every AAR's res/ into R (aapt), writes BuildConfig,
# and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r/com/valnedex/pos $T/aar
resdirs=()
packages=(com.fenvevo.merchant.reader com.fenvevo.adyenui eu.belvedor.icardpossdk sk.lorvolor.posservice in.goodiebag.carouselpicker androidx.media)
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
    touch "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FRAMEWORK -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/generated-sources/r/com/valnedex/pos/BuildConfig.java <<'JAVA'
package com.valnedex.pos;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.valnedex.pos";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean enableCrashlytics = false;
}
JAVA
printf 'android_resource_apk=%s\nandroid_custom_package=com.valnedex.pos\n' "$(pwd)/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
