#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles all resources with aapt into target/garbagetruck.ap_,
# generates the library R classes and writes Robolectric's view of the app.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
un="$t/aar-unpacked"
gen="$t/generated-sources/aapt"
rm -rf "$un" "$gen" "$t/ids"
mkdir -p "$un" "$gen" "$t/classes" "$t/ids/values" "$t/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aar/*.aar; do
    d="$un/$(basename "$aar" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
    done
    rm -rf "$t/classes/META-INF"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt1 fix-ups: bare <id> elements and android: attrs re-declared with a format.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        res_args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

# aapt1 rejects a reference to @id/x before its @+id/x: declare every id once up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$root/src/main/res" "$un"/*/res 2>/dev/null \
        | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$t/ids/values/ids.xml"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    "${res_args[@]}" -S "$t/ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/garbagetruck.ap_" -J "$gen" --extra-packages "$extra"
# The checked-in R.java is the app's own and is compiled as it is.
rm -f "$gen/talvilio/garbagetruck/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/garbagetruck.ap_
android_custom_package=talvilio.garbagetruck
PROPS
