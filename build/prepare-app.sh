#!/usr/bin/env bash
# Runs before the app compiles: copies the sources that are in the build (src/main/java less
# build/not-in-build.txt), links the resources with aapt (R classes and the resource apk), and
# writes the test config that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/build/app/target
rm -rf "$target/src" "$target/generated-sources/r"
mkdir -p "$target/src/main/java" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

grep -v '^#' "$root/build/not-in-build.txt" | sed '/^$/d' > "$target/not-in-build.list"
tar -C "$root/src/main/java" -cf - --exclude-from="$target/not-in-build.list" . | tar -C "$target/src/main/java" -xf -

args=(-S "$root/src/main/res")
packages=it.zenvolio.propulse:it.zenvolio.android.cleanarchitecture.app
for aar in "$root"/build/aar-classes/target/aar/*/; do
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages=$packages:$package
done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
    --custom-package com.topcontierra.kis --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.topcontierra.kis
CONFIG
