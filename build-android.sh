#!/usr/bin/env bash
# Android build steps Maven can't do (run by exec-maven-plugin at generate-sources):
# AAR classes onto the class path, Debian's aapt over the app's and the AARs' res (R for every
# package), and the JNI library DSLRCamera for this machine. Usage: build-android.sh BASEDIR TARGETDIR JAVA_HOME
set -euo pipefail
base=$1 out=$2 jhome=$3
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
gen=$out/generated-sources/aapt
rm -rf "$gen" "$out/aar/x" && mkdir -p "$gen" "$out/classes" "$out/test-classes" "$out/native" "$out/aar/x"

res=(-S "$base/src/main/res") assets=() pkgs=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
for aar in "$out/aar/main"/*.aar "$out/aar/test"/*.aar; do
  [ -f "$aar" ] || continue
  d=$out/aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  # library code goes next to the app's own classes (Maven can't put AAR jars on the class path);
  # test-only AARs (Robolectric's) next to the test classes, and their res stay out
  dest=$out/classes; [[ $aar == "$out/aar/test/"* ]] && dest=$out/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  [ "$dest" = "$out/test-classes" ] && continue
  if [ -d "$d/res" ]; then
    # aapt 10 knows no <id name=".."/> shorthand (newer AARs use it), and takes a format given
    # to a framework attr in a styleable for a second definition (ConstraintLayout's)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # nor ids that a layout uses before the line that declares them (Material's)
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# aapt 10's framework (API 29) lacks android:lStar (API 31), which core >= 1.7 declares:
# a tiny extra "android" package gives it at its public id (same id in the API 35 runtime)
shim=$out/aar/x/lstar-shim; mkdir -p "$shim/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' >"$shim/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' >"$shim/res/values/attrs.xml"
aapt package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -F "$shim/shim.apk"

# one resource table for the app and its libraries; R.java for the app and each library package
extra=$(IFS=:; echo "${pkgs[*]}")
# (its stderr, less one warning per lStar reference that the shim answers)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$fw" -I "$shim/shim.apk" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_" 2>"$out/aapt.log" \
  || { cat "$out/aapt.log"; exit 1; }
grep -v 'entry index(1607) is beyond' "$out/aapt.log" >&2 || true

# the app's JNI library, built for this machine (x86_64 or aarch64 alike)
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
  -o "$out/native/libDSLRCamera.so" "$base"/src/main/cpp/*.c
