#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources (pom.xml):
#  1. stages src/main/java without the files kept out of the build (README) in target/main-src;
#  2. unzips the AARs Maven copied to target/aars: their classes into target/classes (androidx.test
#     ones into target/test-classes), their resources into target/aar/<name>/res, mended once
#     where Debian's aapt v1 (API 29 framework) cannot read them;
#  3. compiles all resources and assets with aapt: R for the app and every library package, and
#     target/resources.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
main=$base/src/main

rm -rf "$target/main-src"
cp -r "$main/java" "$target/main-src"
for out in ads/core app/load app/status app/indicator com/garranor/voicechanger/ApplicationClass.kt; do
  rm -rf "${target:?}/main-src/$out"
done

mkdir -p "$target/classes" "$target/test-classes" "$target/aar"
packages=
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [[ ! -f $dir/.done || $aar -nt $dir/.done ]]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=$target/classes
    [[ $name == androidx.test* ]] && classes=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$classes"
    done
    rm -rf "$classes/module-info.class" "$classes/META-INF/versions"
    if [[ -d $dir/res ]]; then
      find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v([3-9][0-9]|[0-9]{3})(-.*)?$' \
        -exec rm -rf {} +
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")([^>]*) format="[^"]*"#\1\2#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  [[ $name == androidx.test* ]] && continue
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages=$packages:$package
  [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
done

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "${packages#:}"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garranor.voicechanger
PROPS
