#!/bin/sh
# Generates R.java for the app (with its extra packages) and every AAR package, the resource
# package Robolectric loads, and Robolectric's test_config.properties.
# OUT (default app/target) takes generated-sources/r and resources.ap_.
set -e
cd "$(dirname "$0")/.."; A=aars/target/aar; T=${OUT:-app/target}
out=$T/generated-sources/r
mkdir -p $out
S="-S src/main/res"; pk="com.lornevel.parentxstudy.parentlibs:com.belvelix.widget"
for d in $A/*; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -d "$d/res" ] && S="$S -S $d/res" && pk="$pk:$p"
done
[ -d src/main/assets ] && S="$S -A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -I /usr/share/android-framework-res/framework-res.apk -J $out --extra-packages $pk -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.lornevel.parent
EOP
