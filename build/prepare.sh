#!/usr/bin/env bash
# Run by Maven (generate-sources, through antrun): copies the sources that build/sources.txt lets in, unpacks
# the AARs' classes, assembles the assets (ics.js with the npm package ical.js), merges the
# resources with src/main/res through aapt (R for every package), and writes the file through
# which Robolectric finds the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Sources
rm -rf $T/src-build && mkdir -p $T/src-build
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
awk 'NR==FNR { if ($1 == "+" || $1 == "-") { rule[++n] = $1; path[n] = $2 }; next }
     { inc = 0; exc = 0
       for (i = 1; i <= n; i++) if (index($0, path[i]) == 1) { if (rule[i] == "+") inc = 1; else exc = 1 }
       if (inc && !exc) print }' build/sources.txt $T/all-sources.txt > $T/built-sources.txt
(cd src/main/java && tar cf - -T ../../../$T/built-sources.txt) | (cd $T/src-build && tar xf -)

# 2. AAR classes (main ones into target/classes, test-only ones into target/test-classes)
mkdir -p $T/classes $T/test-classes $T/aar-res
ls $T/aars/main > $T/aars-main.txt
if [ ! -f $T/aars.stamp ] || ! cmp -s $T/aars.stamp <(ls $T/aars/main $T/aars/all); then
  rm -rf $T/aar-res/*
  for aar in $T/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$T/classes; grep -qx "$name.aar" $T/aars-main.txt || dest=$T/test-classes
    tmp=$T/aar-tmp/$name; rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do [ -f "$jar" ] && { unzip -qo "$jar" -d $dest || [ $? -eq 11 ]; }; done
    if [ -d "$tmp/res" ] && [ "$dest" = $T/classes ]; then
      mv "$tmp/res" $T/aar-res/$name
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > $T/aar-res/$name.package
    fi
  done
  # aapt 1 knows the framework of API 29: resources for API 30 and later are left out, but a
  # file that only such a folder has (Glance's layouts) moves to the folder without the qualifier.
  for d in $(find $T/aar-res -mindepth 2 -maxdepth 2 -type d -regex '.*-v3[0-9]' ! -name 'values*'); do
    base=${d%-v3[0-9]}; mkdir -p "$base"; cp -n "$d"/* "$base"/
  done
  find $T/aar-res -maxdepth 2 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
  # aapt 1 reads neither <id name="x"/> in values nor android:lStar.
  find $T/aar-res -name '*.xml' -path '*values*' -exec sed -i -E 's/<id name="([^"]*)"( *\/>|>[^<]*<\/id>)/<item type="id" name="\1"\/>/g' {} +
  find $T/aar-res -name '*.xml' -exec sed -i -E '/android:lStar/d' {} +
  ls $T/aars/main $T/aars/all > $T/aars.stamp
fi

# 3. Assets: src/main/assets, with assets/ics.js made of the npm package ical.js (its UMD build,
# global ICAL) followed by the app's own src/main/assets/ics.js.
ICAL_JS=1.5.0
if ! grep -qs "\"version\": \"$ICAL_JS\"" $T/npm/node_modules/ical.js/package.json; then
  npm install --no-save --no-audit --no-fund --silent --prefix $T/npm ical.js@$ICAL_JS
fi
rm -rf $T/assets && mkdir -p $T/assets && cp -r src/main/assets/. $T/assets/
cat $T/npm/node_modules/ical.js/build/ical.js src/main/assets/ics.js > $T/assets/ics.js

# 4. Resources and R
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
res_args=(-S src/main/res)
packages=""
for d in $T/aar-res/*/; do
  d=${d%/}; res_args+=(-S "$d")
  p=$(cat "$d.package"); [ -n "$p" ] && packages="$packages:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" -A $T/assets \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${packages#:}"

# 5. Robolectric's test config
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=me.galvoza.calendar
PROPS
