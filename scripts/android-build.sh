#!/usr/bin/env bash
# Android steps of the Maven build (run by maven-antrun in generate-sources, from the project root):
# unpacks the AARs that maven-dependency-plugin copied to target/aar, links the resources with
# Debian's aapt into R.java and target/resources.ap_, writes the test_config.properties that
# Robolectric reads, builds the native "hello-jni" library, and makes the host settings and the
# certificate of the support-server stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.welviza.universal.tv.remote.control

# Classes of each AAR go where the compiler and Robolectric look: runtime ones with the app's
# classes, Robolectric's own test-only ones in a folder that surefire adds to the test class path.
unpack() { # $1: aar folder, $2: classes folder
  local aar dir
  mkdir -p "$2"
  for aar in $(find "$T/aar/$1" -name '*.aar' | sort); do
    dir=$T/aar-unpacked/$1/$(dirname "${aar#$T/aar/$1/}" | tr / .)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
    done
  done
}
unpack app "$T/classes"
unpack test "$T/test-aar-classes"

# The app's res goes first, so it wins over the libraries'.
args=(-S src/main/res -A src/main/assets)
packages=()
for dir in "$T"/aar-unpacked/app/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF

mkdir -p "$T/native"
gcc -shared -fPIC -o "$T/native/libhello-jni.so" src/main/jni/hello-jni.c

# The support server's host names resolve to this machine, and its certificate is trusted.
echo "127.0.0.1 localhost remote-support.example apps.example" > "$T/hosts"
if [ ! -f "$T/support-trust.p12" ]; then
  keytool -genkeypair -noprompt -alias support -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=remote-support.example -ext SAN=dns:remote-support.example \
    -keystore "$T/support-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias support -keystore "$T/support-server.p12" -storepass changeit \
    -file "$T/support.cer"
  keytool -importcert -noprompt -alias support -file "$T/support.cer" \
    -keystore "$T/support-trust.p12" -storetype PKCS12 -storepass changeit
fi
