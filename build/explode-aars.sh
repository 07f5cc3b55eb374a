#!/usr/bin/env bash
# Unpacks the AARs that dependency:copy-dependencies put in target/aars: each into target/aar/<name>
# (res and manifest, for aapt), and its classes.jar and libs/*.jar into target/classes, so that the
# module's class folder carries them to the app's class paths.
set -euo pipefail
cd "$(dirname "$0")/$1/target"
rm -rf aar classes && mkdir -p aar classes
for f in aars/*.aar; do
    name=$(basename "$f" .aar)
    unzip -qo "$f" -d "aar/$name"
    for jar in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d classes; fi
    done
done
rm -rf classes/META-INF/MANIFEST.MF classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA \
    classes/module-info.class classes/META-INF/versions
# Kotlin 1.7 can't read the Kotlin 2 module metadata that androidx.test:monitor carries.
rm -f classes/META-INF/*monitor*.kotlin_module
# aapt v1 rejects a library's re-declaration of an android: attribute with a format.
for v in aar/constraintlayout-*/res/values/values.xml; do
    if [ -f "$v" ]; then
        sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' "$v"
    fi
done
