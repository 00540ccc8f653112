#!/usr/bin/env bash
# Called by the build: unzips each aar that Maven copied into target/aars into its own folder,
# puts its classes into target/classes (the test-only aars' classes into target/test-classes)
# and runs aapt once over the app's and the aars' resources, making R for each package and
# target/resources.ap_.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r
mkdir -p target/classes target/test-classes "$out"
res=()
packages=app:com.android.mogli.engagement
for file in target/aars/*.aar; do
  aar="${file%.aar}/"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -d "${aar}res" ] && res+=(-S "${aar}res")
  packages="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n 1):$packages"
done
for file in target/test-aars/*.aar; do
  [ -f "target/aars/${file##*/}" ] || unzip -p "$file" classes.jar > target/test-aar.jar
  [ -s target/test-aar.jar ] && unzip -qo target/test-aar.jar -d target/test-classes
  rm -f target/test-aar.jar
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.ap_ \
  --extra-packages "$packages"
