#!/usr/bin/env bash
# Called by Maven (generate-sources) with the project base dir as working dir.
# In:  target/aar/**/*.aar       (copied there, repository layout, by antrun's dependencyfilesets; all scopes)
#      src/main/AndroidManifest.xml, src/main/res, $JETIFIER_CP (antrun's plugin class path)
# Out: target/classes/...        classes of every AAR (classes.jar + libs/*.jar), support-library ones jetified
#      target/generated-sources/r  R.java for the app and for each AAR package whose code uses its R
#      target/resources.ap_      compiled resources (resources.arsc + binary xml) for Robolectric
#      target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# AARs (outside androidx itself, which keeps some android.support names) whose classes still name
# android/support/ are rewritten to AndroidX in place
old=(); tmp=$(mktemp -d)
while IFS= read -r aar; do
  unzip -qo "$aar" classes.jar -d "$tmp" 2>/dev/null || continue
  if [ "$(unzip -p "$tmp/classes.jar" '*.class' | grep -ac 'android/support/' || true)" != 0 ]; then
    old+=("$aar" "$aar.jetified.aar")
  fi
  rm -f "$tmp/classes.jar"
done < <(find "$T/aar" -name '*.aar' -not -path "$T/aar/androidx/*" | sort)
rm -rf "$tmp"
if [ ${#old[@]} -gt 0 ]; then
  java -cp "$JETIFIER_CP" build/Jetify.java "${old[@]}"
  for ((i = 0; i < ${#old[@]}; i += 2)); do mv "${old[i+1]}" "${old[i]}"; done
fi

rm -rf "$T/aar-exploded" "$T/generated-sources/r"
mkdir -p "$T/aar-exploded" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(); asset_args=(); pkgs=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
while IFS= read -r aar; do
  rel=${aar#"$T"/aar/}; d="$T/aar-exploded/${rel%.aar}"   # group/artifact/version dirs: no name clashes
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt 1 (API 29) fixes: <id name=".."/> is aapt2-only syntax; android:lStar (API 31) is unknown
    # to the API 29 framework-res, so turn it into an app attr that keeps the same R.styleable field name.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs its own R class only if its bytecode references <pkg>/R$...
  # (grep -c, not -q: -q would stop early, unzip would die of SIGPIPE and pipefail would say "no")
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] &&
     [ "$(unzip -p "$d/classes.jar" '*.class' | grep -ac "${pkg//.//}/R\\$" || true)" != 0 ]; then
    pkgs+=("$pkg")
  fi
done < <(find "$T/aar" -name '*.aar' | sort)
# a module-info.class in target/classes would make Surefire use the module path
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FW" ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
EOP
echo "android-res: $(find "$T/aar" -name '*.aar' | wc -l) AARs, jetified: $((${#old[@]} / 2)), R for: app ${pkgs[*]}"
