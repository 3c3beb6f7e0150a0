#!/bin/bash
# Puts the classes of each AAR on the class path and links all resources with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
S=() P=()
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -q -o $f -d $d
  # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d target/classes -x 'META-INF/*' \
    && { unzip -q -o $d/classes.jar 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null || true; }
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
# Debian's framework-res predates some manifest values (foregroundServiceType="microphone"): aapt
# links a copy without them, and Robolectric reads the manifest itself.
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > target/AndroidManifest.xml
# The TouchSori library keeps its own R package.
P+=(kr.co.alravel.touchsorilibrary)
aapt package -f -m --auto-add-overlay -M target/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  -J target/generated-sources/r --extra-packages $(IFS=:; echo "${P[*]}")
