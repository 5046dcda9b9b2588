#!/usr/bin/env bash
# Resource pipeline of the Maven build (generate-sources): puts each unpacked AAR's classes on the
# class path (target/classes), runs Debian's aapt over src/main/res and the AARs' res/ to make R
# (the app's package and, through --extra-packages, each AAR's) and the resource apk, and writes
# com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"

# AARs that the build no longer uses (glide 4.9.0, now the 3.8.0 jar; stickylistheaders, now a
# stand-in in stubs/): drop what an older build copied and unpacked from them.
if ls "$target"/aar/com.github.bumptech.glide.*-4.9.0.aar >/dev/null 2>&1; then
  rm -rf "$target"/aar/com.github.bumptech.glide.* "$target/classes/com/bumptech" "$target/generated-sources/r/com/bumptech"
fi
if [ -e "$target/aar/se.emilsjolander.stickylistheaders-2.7.0.aar" ]; then
  rm -rf "$target"/aar/se.emilsjolander.stickylistheaders-2.7.0* "$target/classes/se" "$target/generated-sources/r/se"
fi
res_args=(-S "$root/src/main/res")
packages=()
for file in "$target"/aar/*.aar; do
  [ -f "$file" ] || continue
  aar="${file%.aar}"
  stamp="$aar/.classes-unpacked"
  if [ ! -e "$stamp" ] || [ "$file" -nt "$stamp" ]; then
    rm -rf "$aar" && mkdir -p "$aar"
    unzip -q -o "$file" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$aar" 2>/dev/null || true
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    touch "$stamp"
  fi
  # An androidx AAR (here only for immersionbar's classes) holds the same resources as its
  # support-library 28.0.0 twin, which aapt refuses twice: its R comes from --extra-packages alone.
  case "$(basename "$aar")" in
    androidx.*) ;;
    *) [ -d "$aar/res" ] && res_args+=(-S "$aar/res") ;;
  esac
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# R classes of Umeng AARs that no registry serves, which the tree's code names for the app's ids.
packages+=(com.umeng.umzid com.umeng.umcrash)
extra=$(IFS=:; echo "${packages[*]}")
# The app's assets (game data) go into the packed resources, where Robolectric's AssetManager reads them.
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" -I "$framework" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dh.mengsanguoolex
PROPS
