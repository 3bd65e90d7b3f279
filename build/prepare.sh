#!/usr/bin/env bash
# Run by pom.xml before compiling: puts the classes of the AARs on the class path (target/classes,
# target/test-classes), packages the app's and the libraries' resources with Debian's aapt and compiles
# the R classes, and writes Robolectric's test_config.properties. Skipped when its output is newer than its inputs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# sources: src/main/java less the files still left out of the build (build/left-out.txt, paths under com/fenvezo/beichat)
rm -rf $T/src && mkdir -p $T/src
tar -C src/main/java -cf - -X build/left-out.txt . | tar -C $T/src -xf -
# the app's classes are compiled anew each time: drop the old ones (the R classes stay)
[ -d $T/classes/com/fenvezo/beichat ] && find $T/classes/com/fenvezo/beichat -type f ! -name 'R.class' ! -name 'R$*.class' -delete
STAMP=$T/prepare.stamp
if [ -f $STAMP ] && [ -z "$(find pom.xml build src/main/res src/main/AndroidManifest.xml -newer $STAMP | head -1)" ]; then
  exit 0
fi
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/r-src $T/r-classes
mkdir -p $T/aar $T/r-src $T/r-classes $T/classes $T/test-classes/com/android/tools

# 1. classes: each AAR's classes.jar and libs/*.jar (test-scope AARs go to test-classes)
packages=()
resdirs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  out=$T/classes
  case "$name" in monitor-*) out=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -d "$out" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.kotlin_module'
    mkdir -p "$out/META-INF"
    for km in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
      unzip -p "$jar" "$km" > "$out/META-INF/${name}-$(basename "$km")"
    done
  done
  if [ -d "$dir/res" ] && [ "$out" = $T/classes ]; then
    resdirs+=("$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. rewrite what aapt v1 can't read in the unzipped copies (see the build notes)
python3 - "${resdirs[@]}" <<'EOF'
import os, re, sys, glob, shutil
macros = {}
for d in sys.argv[1:]:
    for f in glob.glob(d + '/values*/*.xml'):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
for d in sys.argv[1:]:
    for sub in glob.glob(d + '/*'):
        if re.search(r'-v3[1-9]|-v[4-9]\d', os.path.basename(sub)):
            shutil.rmtree(sub); continue
    for f in glob.glob(d + '/**/*.xml', recursive=True):
        s = open(f, encoding='utf-8').read(); o = s
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), '@null'), s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', s)
        s = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', s)
        s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
        s = re.sub(r'@android:color/system_\w+', '#FF808080', s)
        s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        if '/layout' in f:
            declared = set()
            def fix(m):
                attr, ref = m.group(1), m.group(2)
                if attr == 'android:id':
                    declared.add(ref); return m.group(0)
                if ref in declared: return m.group(0)
                declared.add(ref)
                return '%s="@+id/%s"' % (attr, ref)
            s = re.sub(r'([\w:]+)="@\+?id/([\w.]+)"', lambda m: (declared.add(m.group(2)) or m.group(0)) if '@+id' in m.group(0) else fix(m), s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)
EOF

# 3. aapt: one .ap_ and R.java for the app and every library package
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.fenvezo.beichat$' | paste -sd:)
sargs=()
for d in "${resdirs[@]}"; do sargs+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${sargs[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/r-src -F $T/resources.ap_

# put back core's ColorStateListItem_android_lStar (API 31, unknown to aapt's API 29 framework)
for r in $(grep -rl 'ColorStateListItem_android_alpha' $T/r-src); do
  sed -i 's/\(public static final int ColorStateListItem_alpha\)/public static final int ColorStateListItem_android_lStar=3;\n        \1/' "$r"
done
find $T/r-src -name R.java > $T/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/r-classes @$T/r-sources.txt
cp -r $T/r-classes/. $T/classes/

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenvezo.beichat
EOF
touch $STAMP
