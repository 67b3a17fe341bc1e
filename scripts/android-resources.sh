#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AAR dependencies, puts their classes
# on the class path (target/classes), compiles the app's and the AARs' resources with Debian's
# aapt into target/resources.ap_, writes R.java for every package that the code reaches R
# through, tells Robolectric where the compiled resources are, and makes the local server's
# TLS certificate.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
# Module R classes that the code names but no file holds; all share the app's resource table.
# startup's R is made here too (its hand-written R.java is left out of the build: aapt v1 cannot
# give an anim its id 0x7f010029, attr is always type 1).
modules=com.obdera.startup:com.obdera.baseui:com.obdera.classroom:com.obdera.dlbizplayer:com.obdera.dlpermison:com.obdera.dlplayer:com.obdera.download:com.obdera.x5
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
resdirs=()
extra=$modules
for f in "$t"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  d=$t/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$t/classes"; done
    # aapt v1 refuses <id name="x"/>; it takes <item type="id" name="x"/>.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"( */)?>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"></id>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      extra=$extra:$pkg
    fi
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --custom-package com.obdera.jianshe.gujiashi \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
# Beside, not over, src/main/java's startup/R.java, which the compiler leaves out by that path.
mkdir -p "$t/generated-sources/r/startup-module"
mv -f "$t/generated-sources/r/com/obdera/startup/R.java" "$t/generated-sources/r/startup-module/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obdera.jianshe.gujiashi
PROPS
# The local server's TLS certificate for the https host names in the code (README: the local
# server); the pom's javax.net.ssl settings give it to the server and make runs and tests trust it.
[ -f "$t/server.p12" ] || keytool -genkeypair -noprompt -keystore "$t/server.p12" -storetype PKCS12 \
  -storepass localserver -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=member.jianshe99.com \
  -ext SAN=dns:member.jianshe99.com,dns:class.jianshe99.com,dns:classx.jianshe99.com,dns:m.jianshe99.com,dns:bbs.jianshe99.com,dns:managemobile.videohost.example,dns:managemobile.example,dns:manage.mobile.example,dns:gateway.service.example,dns:www.build-site.example
