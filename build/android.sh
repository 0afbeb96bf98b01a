#!/usr/bin/env bash
# Build step that Maven runs before compiling: unpacks the AARs that Maven copied to target/aar,
# makes R and target/resources.ap_ with Debian's aapt, puts the AARs' classes on the class paths,
# writes Robolectric's test_config.properties and makes the tiny APKs that the tests install.
set -e
fw=/usr/share/android-framework-res/framework-res.apk
t=target/aar
rm -rf $t/x $t/test-classes target/generated-sources/r target/test-apks
mkdir -p $t/test-classes/com/android/tools target/classes target/generated-sources/r target/test-apks
res=() pkgs=()
for scope in main test; do
  for aar in $t/$scope/*.aar; do
    d=$t/x/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$aar")
    out=target/classes; [ $scope = test ] && out=$t/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd $out && jar xf "$OLDPWD/$j" && rm -rf META-INF)
    done
    [ $scope = main ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $fw -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=us.renmeto.appbackup
CFG
# Tiny APKs: package, label, version.
for apk in com.example.notes:Notes:2.1 com.example.camera:Camera:1.0 com.example.clock:Clock:3.2; do
  IFS=: read -r p l v <<<"$apk"
  m=target/test-apks/$p/AndroidManifest.xml
  mkdir -p target/test-apks/$p && echo "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"$p\"
    android:versionCode=\"1\" android:versionName=\"$v\"><application android:label=\"$l\"/></manifest>" > $m
  aapt package -f -M $m -I $fw -F target/test-apks/$l.apk
done
