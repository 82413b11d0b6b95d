#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (and target/aar-test), puts their
# classes on the class path (target/classes, target/test-classes), patches their resources for Debian's
# aapt v1 (build/patch-res.py) and links them with the app's resources, writing R.java for the app and
# for every library with resources, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

unpack() { # $1 = aar dir, $2 = classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x=$T/aar-x/$name
    if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
      rm -rf "$x"; mkdir -p "$x"
      (cd "$x" && jar xf "../../../$aar")
      touch "$x"
    fi
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$j" ] || continue
      (cd "$2" && jar xf "../../$j")
    done
  done
  rm -rf "$2"/module-info.class "$2"/META-INF/versions
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

stamp=$T/aapt.stamp
newest=$(find src/main/res src/main/AndroidManifest.xml src/main/assets build $T/aar -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$newest" ] && [ -f $T/resources.ap_ ]; then
  echo "aapt: up to date"; exit 0
fi

python3 build/patch-res.py $T/aar-x

args=(-S src/main/res)
pkgs=()
for x in $T/aar-x/*; do
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] || continue
  args+=(-S "$x/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I "$FW" --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

# A first-commit top-level class R$x (for example com.bumptech.glide.R$string) and a generated nested
# R.x compile to the same class file: the generated one gives way.
for f in $(cd src/main/java && find . -name 'R$*.java'); do
  dir=$(dirname "$f"); inner=$(basename "$f" .java); inner=${inner#R\$}
  r=$T/generated-sources/r/$dir/R.java
  [ -f "$r" ] && python3 - "$r" "$inner" <<'PY'
import re, sys
path, inner = sys.argv[1], sys.argv[2]
src = open(path).read()
m = re.search(r'\n    public static final class ' + re.escape(inner) + r' \{', src)
if m:
    end = src.index('\n    }\n', m.end()) + len('\n    }\n')
    open(path, 'w').write(src[:m.start() + 1] + src[end:])
PY
done
touch "$stamp"
