#!/bin/sh
# Run by Maven in process-sources. Puts each AAR's classes in target/classes, links the app's
# and the AARs' resources with Debian's aapt into target/app.ap_ (which Robolectric loads) and
# compiles the R classes that aapt writes.
set -e
t=target
rm -rf $t/aar $t/gen && mkdir -p $t/aar $t/gen $t/classes
res= pkgs=
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] || continue
  # aapt v1 takes ids only as items.
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=|<item type="id" name=|' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
  --extra-packages "${pkgs#:}" -F $t/app.ap_
javac -d $t/classes $(find $t/gen -name '*.java')
