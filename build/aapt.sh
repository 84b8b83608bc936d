#!/usr/bin/env bash
# Unpacks the AAR dependencies (target/aar, copied there by Maven) onto the class path and makes the R classes
# and target/resources.ap_ with Debian's aapt from AndroidManifest.xml, the parts' res folders and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
x=$out/aar-x
rm -rf "$x" "$out/generated-sources/r"
mkdir -p "$x" "$out/classes" "$out/generated-sources/r"

# The parts' own resources come first: the first match wins.
res=()
for d in 0*/src/main/res; do
    [ -d "$d" ] && res+=(-S "$d")
done
assets=()
for d in 0*/src/main/assets; do
    [ -d "$d" ] && assets+=(-A "$d")
done
# Packages of the project's code that import an R besides the manifest's.
packages=(com.tencent.qcloud.tim.timchat)

aar_res=()
for f in "$out"/aar/*.aar; do
    [ -e "$f" ] || continue
    d=$x/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 1 reads neither <id name=.../> in values nor the newer android:lStar attribute.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        res+=(-S "$d/res")
        aar_res+=("$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        # androidx.savedstate.R is held by 001_savedstate with its own id.
        [ -n "$pkg" ] && [ "$pkg" != androidx.savedstate ] && packages+=("$pkg")
    fi
done

# An attr with values (enum, flag) that two AARs define, such as androidx core and the older support-compat, is
# refused by aapt 1 the second time: later definitions become plain references to the first.
python3 - "${aar_res[@]}" <<'PY'
import glob, re, sys
seen = set()
for d in sys.argv[1:]:
    for f in sorted(glob.glob(d + "/values*/*.xml")):
        text = open(f, encoding="utf-8").read()
        def collapse(m):
            if m.group(2) in seen:
                return m.group(1) + '<attr name="%s"/>' % m.group(2)
            seen.add(m.group(2))
            return m.group(0)
        new = re.sub(r'(\s*)<attr\b[^>]*?name="([^"]+)"[^>]*(?<!/)>.*?</attr>', collapse, text, flags=re.S)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)
PY

extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M AndroidManifest.xml \
    "${res[@]}" "${assets[@]}" "${extra[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
