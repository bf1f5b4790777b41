#!/usr/bin/env bash
# Turns the AARs that Maven copied into $AAR_DIR/{main,test}-aars/ into something javac/kotlinc/
# Robolectric can use, and compiles the resources with Debian's aapt:
#   classes.jar + libs/*.jar of main AARs  -> $OUT/classes        (so they are on every class path)
#   classes.jar + libs/*.jar of test AARs  -> $OUT/test-classes
#   res/ of all AARs + src/main/res        -> aapt -> $OUT/aapt/resources.ap_  (+ R.txt)
#   $OUT/generated-sources/aapt/<app pkg>/R.java     app R, constant ids, nested classes non-final
#   $OUT/generated-sources/aapt/<lib pkg>/R.java     per AAR package: subclasses of the app R classes
#   $OUT/test-classes/com/android/tools/test_config.properties   where Robolectric finds the APK/manifest
# Env: AAPT FRAMEWORK_RES APP_PACKAGE MANIFEST APP_RES APP_ASSETS AAR_DIR OUT
set -euo pipefail
GEN="$OUT/generated-sources/aapt"; WORK="$OUT/aapt"
mkdir -p "$GEN" "$WORK" "$OUT/classes" "$OUT/test-classes/com/android/tools"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # zip dest [patterns...]
  local z="$1" d="$2"; shift 2
  if command -v unzip >/dev/null; then unzip -qo "$z" "$@" -d "$d" 2>/dev/null || [ $? -eq 11 ]   # 11 = no match
  else mkdir -p "$d"; (cd "$d" && jar xf "$z" "$@"); fi
}

# 1. explode each AAR once (skipped when the set of AARs is unchanged)
aars=$(ls "$AAR_DIR"/main-aars/*.aar "$AAR_DIR"/test-aars/*.aar 2>/dev/null || true)
sig=$(ls -l $aars 2>/dev/null | md5sum | cut -c1-32)
if [ "$(cat "$WORK/aars.stamp" 2>/dev/null)" != "$sig" ]; then
  for scope in main test; do
    rm -rf "$AAR_DIR/$scope"; mkdir -p "$AAR_DIR/$scope"
    dest="$OUT/classes"; [ $scope = test ] && dest="$OUT/test-classes"
    for a in "$AAR_DIR/$scope-aars"/*.aar; do
      [ -f "$a" ] || continue
      d="$AAR_DIR/$scope/$(basename "$a" .aar)"
      extract "$a" "$d" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt 'assets/*'
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest" -x 'META-INF/MANIFEST.MF'; done
    done
  done
  echo "$sig" > "$WORK/aars.stamp"; rm -f "$WORK/res.stamp"
  echo "android-prepare: exploded $(echo "$aars" | wc -w) AARs"
fi

# 2. resources (skipped when nothing changed)
if [ -f "$WORK/res.stamp" ] && [ -f "$WORK/resources.ap_" ] \
   && [ -z "$(find "$APP_RES" "$MANIFEST" "$APP_ASSETS" "$0" -newer "$WORK/res.stamp" 2>/dev/null | head -1)" ]; then
  echo "android-prepare: resources up to date"; exit 0
fi
resdirs=("$APP_RES"); pkgs=()
for d in "$AAR_DIR"/main/*/ "$AAR_DIR"/test/*/; do          # app first: the first -S wins
  [ -d "$d" ] || continue
  m="$d/AndroidManifest.xml"
  if [ -f "$m" ]; then p=$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2 || true); [ -n "$p" ] && pkgs+=("$p"); fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=("${d%/}/res")
done
# aapt2-era resources -> aapt v1 / API 29 (see tools/SanitizeRes.java)
fw="$WORK/framework-attrs.txt"
[ -s "$fw" ] || "$AAPT" dump resources "$FRAMEWORK_RES" | grep -oE 'spec resource 0x0101[0-9a-f]{4} android:attr/[A-Za-z0-9_]+' \
  | sed 's#.*android:attr/##' | sort -u > "$fw"
rm -rf "$WORK/res"
"${JAVA:-java}" "$(dirname "$0")/SanitizeRes.java" "$fw" "$WORK/res" "${resdirs[@]}"
resargs=(); for i in $(seq 1 ${#resdirs[@]}); do resargs+=(-S "$WORK/res/$i"); done
# merged assets: the libraries' (e.g. time4j's tz and i18n data), then the app's on top
assetdir="$WORK/assets"; rm -rf "$assetdir"; mkdir -p "$assetdir"
for d in "$AAR_DIR"/main/*/assets; do [ -d "$d" ] && cp -r "$d/." "$assetdir/"; done
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS/." "$assetdir/"
assets=(); [ -n "$(ls -A "$assetdir")" ] && assets=(-A "$assetdir")
rm -rf "$GEN"/* "$WORK/symbols"; mkdir -p "$WORK/symbols"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${resargs[@]}" "${assets[@]}" \
  -J "$GEN" --output-text-symbols "$WORK/symbols" -F "$WORK/resources.ap_"

appdir="$GEN/${APP_PACKAGE//.//}"
sed -i 's/public static final class /public static class /' "$appdir/R.java"
# R.styleable.S_android_lStar & co. (attrs newer than API 29, kept under a stand-in name by SanitizeRes)
if [ -s "$WORK/res/fwcompat-aliases.txt" ]; then
  aliases=$(while read -r S X; do
              v=$(grep -oE " ${S}_fwcompat_${X} = [0-9]+;" "$appdir/R.java" | grep -oE '[0-9]+' || true)
              [ -n "$v" ] && echo "        public static final int ${S}_android_${X} = $v;"
            done < "$WORK/res/fwcompat-aliases.txt")
  awk -v add="$aliases" '{print} /public static class styleable/ {print add}' "$appdir/R.java" > "$appdir/R.java.tmp" && mv "$appdir/R.java.tmp" "$appdir/R.java"
fi
# R.navigation.x: the graphs that SanitizeRes moved to xml/ (aapt v1 has no navigation type)
if [ -s "$WORK/res/navigation-graphs.txt" ]; then
  nav=$(while read -r g; do
          v=$(awk '/public static class xml /{x=1} x && / int '"$g"'=/{print; exit}' "$appdir/R.java" | grep -oE '0x[0-9a-f]+')
          echo "        public static final int $g = $v;"
        done < "$WORK/res/navigation-graphs.txt")
  awk -v add="$nav" '/^public final class R \{/ {print; print "    public static class navigation {"; print add; print "    }"; next} {print}' "$appdir/R.java" > "$appdir/R.java.tmp" && mv "$appdir/R.java.tmp" "$appdir/R.java"
fi
types=$(grep -oE 'public static class [a-z]+' "$appdir/R.java" | awk '{print $4}')
grep -oE 'public static final int(\[\])? [A-Za-z0-9_]+' "$appdir/R.java" | awk '{print $NF}' | sort -u > "$WORK/app-fields.txt"
missing_total=0
for d in "$AAR_DIR"/main/*/ "$AAR_DIR"/test/*/; do
  m="$d/AndroidManifest.xml"; [ -f "$m" ] || continue
  p=$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2 || true)
  [ -z "$p" ] || [ "$p" = "$APP_PACKAGE" ] && continue
  rd="$GEN/${p//.//}"; [ -f "$rd/R.java" ] && continue; mkdir -p "$rd"
  # symbols this library was compiled against (its R.txt) but the merged table lacks: keep them
  # resolvable (id 0 / empty array) instead of failing with NoSuchFieldError at run time
  extra=""
  if [ -f "$d/R.txt" ]; then
    extra=$(awk 'NR==FNR{have[$1]=1; next} !($3 in have){print}' "$WORK/app-fields.txt" "$d/R.txt")
    [ -n "$extra" ] && missing_total=$((missing_total + $(echo "$extra" | wc -l)))
  fi
  { echo "package $p;"; echo "/** Generated: the ids of the merged resource table (see $APP_PACKAGE.R). */"
    echo "public final class R {"; echo "  private R() {}"
    for t in $types; do
      echo "  public static final class $t extends $APP_PACKAGE.R.$t {"
      echo "    private $t() {}"
      [ -n "$extra" ] && echo "$extra" | awk -v t="$t" '$2==t { if ($1=="int[]") print "    public static final int[] " $3 " = {};"; else if ($2=="styleable") print "    public static final int " $3 " = Integer.MAX_VALUE;"; else print "    public static final int " $3 " = 0;" }'
      echo "  }"
    done
    echo "}"; } > "$rd/R.java"
  pkgs+=("$p")
done
[ $missing_total -gt 0 ] && echo "android-prepare: $missing_total library R symbols missing from the merged table (stubbed, see target/generated-sources/aapt)"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$assetdir
android_resource_apk=$WORK/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
touch "$WORK/res.stamp"
echo "android-prepare: aapt linked $((${#resargs[@]}/2)) res dirs; R for $APP_PACKAGE + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages"
