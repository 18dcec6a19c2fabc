#!/bin/bash
# Run by Maven (generate-sources) in a module's folder. Unpacks each AAR that dependency:build-classpath
# listed into target/aar, puts its classes.jar into target/classes (test-only AARs into
# target/test-classes) and, where the module has Android resources, runs aapt: R for the app's
# packages and each library package, and the resources APK that Robolectric reads.
set -euo pipefail
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/classes $t/test-classes
main=$(tr ':' '\n' < $t/aar-main.txt)
res=() packages=()
for aar in $(tr ':' '\n' < $t/aar-test.txt); do
    dir=$t/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    if grep -qxF "$aar" <<< "$main"; then classes=$t/classes; else classes=$t/test-classes; fi
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d $classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
[ -d src/main/res ] || exit 0
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "chuangyuan.ycj.videolibrary:app.photoviewer:${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
    -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
