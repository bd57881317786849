#!/usr/bin/env bash
# Unzips every AAR that Maven copied to target/aars, puts its classes on the class path (target/classes),
# compiles the app's resources with all the libraries' resources (Debian's aapt), and writes one R per library
# package with the ids that aapt gave. Run by Maven in generate-sources.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/generated-sources/r"
resdirs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 does not know <id name=".."/> in values, nor android:lStar (API 31)
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>##g' {} +
    # forward references to ids in layouts
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$d/res")
  fi
done
stubres=()
[ -d stubs/res ] && stubres=(-S stubs/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${stubres[@]}" "${resdirs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --min-sdk-version 21 --target-sdk-version 34 \
  --output-text-symbols "$T" -J "$T/generated-sources/r" -F "$T/app-resources.ap_"
# the app's sources hold their own copy of the Manifest class that aapt writes
rm -f "$T/generated-sources/r/com/gartaro/mingjiaonline_doctor/Manifest.java"
python3 scripts/library-r.py "$T"
# the library classes go on the compile and test class path
cp -r "$T"/aar-classes/. "$T/classes/"
