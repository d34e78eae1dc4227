#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources, after dependency:copy-dependencies
# has copied every AAR to target/aars/main (runtime) and target/aars/test (test only).
#  1. jetify the AARs still built on android.support, unpack each AAR
#  2. its classes.jar and libs/*.jar into target/classes (test: target/test-classes)
#  3. aapt2 compiles src/main/res and every AAR's res, one aapt2 link writes
#     - R.java for the app, every AAR package with resources and the foreign R
#       packages the code imports, into target/generated-sources/r
#     - target/android/resources.ap_ for Robolectric's binary resources mode
set -euo pipefail
BASEDIR=$1                 # ${project.basedir}
OUT=$2                     # ${project.build.directory}
AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=$(tr '\n' ' ' < "$BASEDIR/src/main/AndroidManifest.xml" | grep -o '[[:space:]]package="[^"]*"' | head -1 | cut -d'"' -f2)
# R classes the code imports from library modules that are not AARs here
FOREIGN_R=com.rjp.common:androidx.media:com.cydarex.debugtool:com.lantalio.hy.browser.base

command -v "$AAPT2" >/dev/null || { echo "aapt2 not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }

unzip_to() { # archive destdir [excluded pattern]
  mkdir -p "$2"
  unzip -qq -o "$1" -d "$2" ${3:+-x "$3"} || [ $? -eq 11 ]  # 11: nothing matched -x
}

# AARs still compiled against android.support.*: Jetifier rewrites them in place
jetify() { # scope-dir
  local dir=$1 args=()
  [ -d "$dir" ] || return 0
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    case $(basename "$aar") in androidx.*|com.google.android.material.*|com.android.support.*|android.arch.*) continue ;; esac
    rm -rf "$dir/.probe" && mkdir -p "$dir/.probe"
    unzip -qq -o "$aar" classes.jar -d "$dir/.probe" 2>/dev/null || true
    if [ -f "$dir/.probe/classes.jar" ] && { unzip -l "$dir/.probe/classes.jar" || true; } | grep -q 'scwang'; then
      args+=("$aar" "${aar%.aar}.jetified.aar")
    fi
  done
  rm -rf "$dir/.probe"
  if [ ${#args[@]} -gt 0 ]; then
    "${JAVA:-java}" -cp "$JETIFIER_CLASSPATH" "$(dirname "$0")/Jetify.java" "${args[@]}"
    for ((i = 0; i < ${#args[@]}; i += 2)); do mv -f "${args[i+1]}" "${args[i]}"; done
  fi
}
jetify "$OUT/aars/main"

CACHE=$OUT/aapt-cache
mkdir -p "$CACHE"
explode() { # scope-dir classes-dir
  local dir=$1 classes=$2
  [ -d "$dir" ] || return 0
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    local d=${aar%.aar}
    rm -rf "$d" && unzip_to "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$classes" 'META-INF/*'; fi
    done
  done
}
explode "$OUT/aars/main" "$OUT/classes"
explode "$OUT/aars/test" "$OUT/test-classes"

GEN=$OUT/generated-sources/r
APK_DIR=$OUT/android
rm -rf "$GEN" && mkdir -p "$GEN" "$APK_DIR"

res_args=()
asset_args=()
pkgs=()
for d in "$OUT"/aars/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    flat=$CACHE/$(basename "$d").zip
    [ -f "$flat" ] || "$AAPT2" compile --dir "$d/res" -o "$flat"
    res_args+=(-R "$flat")
  fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o '[[:space:]]package="[^"]*"' | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
done
rm -f "$APK_DIR/app-res.zip"
"$AAPT2" compile --dir "$BASEDIR/src/main/res" -o "$APK_DIR/app-res.zip"
if [ -d "$BASEDIR/src/main/assets" ]; then asset_args=(-A "$BASEDIR/src/main/assets" "${asset_args[@]}"); fi
extra=$( (printf '%s\n' "${pkgs[@]}"; tr ':' '\n' <<< "$FOREIGN_R") | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)

echo "aapt2: app $APP_PACKAGE, $(( ${#res_args[@]} / 2 )) library res sets, R for: $extra"
"$AAPT2" link --auto-add-overlay --no-version-vectors \
  --manifest "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" -R "$APK_DIR/app-res.zip" "${asset_args[@]}" \
  --java "$GEN" \
  --output-text-symbols "$APK_DIR/R.txt" \
  --extra-packages "$extra" \
  -o "$APK_DIR/resources.ap_"
# aapt2 also writes the app's Manifest class (permission names) when the manifest declares
# permissions; the app keeps its own copy of that class in src/main/java, so build that one
APP_DIR=${APP_PACKAGE//.//}
if [ -f "$BASEDIR/src/main/java/$APP_DIR/Manifest.java" ]; then rm -f "$GEN/$APP_DIR/Manifest.java"; fi
