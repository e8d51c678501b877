#!/usr/bin/env bash
# Runs Debian's aapt v1 over the app's res/ and each unpacked AAR's res/: writes R.java for the
# app and for each library package with resources, the resource package (.ap_) that Robolectric
# loads, and Robolectric's test_config.properties.
set -eu
aars=$1; main=$2; gen=$3; out=$4; testres=$5
framework=/usr/share/android-framework-res/framework-res.apk
args=(); pkgs=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$gen"; mkdir -p "$gen" "$out" "$testres/com/android/tools"
[ -d "$main/assets" ] && args+=(-A "$main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
    -I "$framework" -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$testres/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=tool.app.safe.applocker
PROPS
