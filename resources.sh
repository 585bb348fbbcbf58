#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (pom.xml): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes where compile and test see
# them, and runs Debian's aapt over the app's and the libraries' resources. It writes R for the
# app and every library package, the resource package, and the file that tells Robolectric where
# the manifest and that package are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=net.peldalor.fftsensor
EOF
