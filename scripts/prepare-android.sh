#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path
# and runs Debian's aapt v1 to make the R classes and the resource apk for Robolectric.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aars"; unpacked="$target/aar-unpacked"
mkdir -p "$target/classes" "$target/test-classes" "$unpacked"

# 1. AARs: classes onto the class path, res fixed for aapt v1
packages=(); resdirs=()
for scope in main test; do
  [ -d "$aars/$scope" ] || continue
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$unpacked/$name"
    out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
      # kotlinc finds a library's top-level functions (viewModelScope, lifecycleScope) through its module file
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }; done
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#<attr format="[^"]*" (name="android:)#<attr $1#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.done"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      resdirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 2. the merged manifest: the SDK's, with the example host's version and application children
merged="$target/AndroidManifest.xml"
python3 - "$base/src/main/AndroidManifest.xml" "$base/example/AndroidManifest.xml" "$merged" <<'PY'
import re, sys
sdk, host = (open(p).read() for p in sys.argv[1:3])
children = re.search(r'<application[^>]*>(.*)</application>', host, re.S).group(1)
sdk = sdk.replace('${applicationId}', re.search(r'package="([^"]*)"', sdk).group(1))  # as the manifest merger does
sdk = sdk.replace('<manifest', '<manifest' + ''.join(re.findall(r' android:version\w+="[^"]*"', host)), 1)
open(sys.argv[3], 'w').write(sdk.replace('</application>', children.strip('\n') + '\n    </application>', 1))
PY

# 3. aapt: R.java for the project and each library, and the resource apk
gen="$target/generated-sources/aapt"; rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$merged" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" -S "$base/example/res" "${resdirs[@]}" "${assets[@]}" \
  --custom-package com.syvinor.shake --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
