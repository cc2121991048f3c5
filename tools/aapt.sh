#!/usr/bin/env bash
# Called by the build with every dependency's file. Maven puts no AAR on a class path, so each AAR is
# unpacked under target/aar and its classes.jar goes into target/classes; then aapt makes R for the app
# and for every library package, and the resource apk that Robolectric reads, from src/main/res and
# each AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar
mkdir -p target/aar target/classes target/generated-sources/r target/assets target/generated-test-resources/com/android/tools
res=()
pkgs=()
i=0
for f in "$@"; do
    case "$f" in *.aar) ;; *) continue ;; esac
    i=$((i + 1))
    d=target/aar/$i
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    (cd target/classes && jar xf "../aar/$i/classes.jar")
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r --custom-package passenger \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/target/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=passenger
PROPS
