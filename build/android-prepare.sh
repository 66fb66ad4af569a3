#!/usr/bin/env bash
# Build step run by Maven in generate-sources: Maven puts no AAR on a class path, so this unpacks
# each AAR that dependency:copy-dependencies copied (classes.jar and libs/*.jar into target/classes,
# Robolectric's androidx.test AARs into target/test-classes), then runs Debian's aapt over the app's
# resources and every AAR's res to make R (for the app and each library whose R.txt is not empty)
# and the resources.ap_ that Robolectric loads.
# Usage: android-prepare.sh AAR_DIR TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail

aar_dir=$1
target=$2
framework_res=$3
base=$(cd "$(dirname "$0")/.." && pwd)
exploded=$target/aar-exploded

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$exploded"

res_args=()
packages=()
for aar in "$aar_dir"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"

    case $name in
        androidx.test*) dest=$target/test-classes ;;
        *) dest=$target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$dest"
        fi
    done

    case $name in
        androidx.test*) continue ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra_packages=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework_res" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra_packages"
