#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after dependency:copy-dependencies filled target/aar.
set -e
A=target/aar R=target/generated-sources/r S= P=br.com.norvavik.magic
mkdir -p $R target/test-classes/com/android/tools
for f in $A/*.aar; do
  # unpack; classes of test-only AARs (androidx.test.*) to test-classes, the rest to classes
  d=${f%.aar}; unzip -qo $f -d $d
  case $d in $A/androidx.test.*) o=target/test-classes ;; *) o=target/classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $o; done
  # res: each AAR's res/ as an overlay; an R class for each AAR package that has resources
  [ ! -d $d/res ] || S="$S -S $d/res"
  [ ! -s $d/R.txt ] || P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)
done
aapt package -f -m --auto-add-overlay --extra-packages $P -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $R -F target/app.ap_
# Robolectric's binary-resources config
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.alvavel.filmapp\n' \
  $PWD/target/app.ap_ $PWD/src/main/AndroidManifest.xml > target/test-classes/com/android/tools/test_config.properties
