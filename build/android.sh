#!/usr/bin/env bash
# Called by the pom in generate-sources: makes R with Debian's aapt from the app's and the
# AARs' resources, puts the AARs' classes on the class path (target/classes), hides android-all's
# clashing hidden methods from javac (build/HiddenApis.java) and builds the app's JNI libraries
# with gcc into target/native.
set -euo pipefail
shopt -s nullglob
base=$1 out=$2 fw=$3 jhome=$4 android_all=$5 asm=$6
aars=$out/aars
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/native" "$out/no-sourcepath"

# each AAR: classes.jar, res/ and AndroidManifest.xml in a folder of its own
for f in "$out"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true; }
done
# what the old aapt can't read: <id> tags, and an attr named twice in one styleable
python3 - "$aars" <<'PY'
import glob, re, sys
for f in glob.glob(sys.argv[1] + '/*/res/values*/*.xml'):
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
    t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, t, flags=re.S)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY

# test-only AARs (androidx.test for Robolectric): their classes only, for the tests
mkdir -p "$out/test-classes"
for f in "$out"/aar-test-files/*.aar; do
  m=$out/aar-test-files/$(basename "$f" .aar).done
  [ -f "$m" ] || { unzip -p "$f" classes.jar > "$m.jar" && (cd "$out/test-classes" && unzip -qo "$m.jar") && rm "$m.jar" && touch "$m"; }
done

res_args=() pkgs=()
for d in "$aars"/*/; do
  [ -f "$d/classes.jar" ] && [ ! -f "$d/.in-classes" ] && (cd "$out/classes" && unzip -qo "$d/classes.jar") && touch "$d/.in-classes"
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
pkgs+=(com.zenrelio.imagepicker)  # the image picker imports its own R
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  ${extra:+--extra-packages "$extra"} -I "$fw" \
  -J "$out/generated-sources/r" -F "$out/dllw.ap_"

# android-all's hidden methods that clash with the app's own, left out for javac alone
"$jhome/bin/java" -cp "$asm" "$base/build/HiddenApis.java" "$android_all" "$out/classes" \
  'android.content.Context#getUserId#()I' 'android.content.ContextWrapper#getUserId#()I'

# JNI libraries (src/main/c/<name>/*.c -> lib<name>.so)
for d in "$base"/src/main/c/*/; do
  [ -d "$d" ] || continue
  n=$(basename "$d")
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$out/native/lib$n.so" "$d"*.c -lm
done
exit 0
