#!/usr/bin/env bash
# Build step (run by the pom at generate-sources): unpacks the AARs that Maven copied to target/aar, puts
# their classes on the class path (target/classes), and runs Debian's aapt over the app's res and theirs.
# Out come R.java for the app and for every library package, the resources .ap_ that Robolectric loads,
# and Robolectric's test_config.properties that points at both.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
tmp=$t/r-tmp
mkdir -p $t/aar-x $t/classes $gen $tmp $t/test-classes/com/android/tools src/main/res
res=()
pkgs=()
for aar in $(find $t/aar -name '*.aar' | sort); do
    d=$t/aar-x/${aar#$t/aar/}
    d=${d%.aar}
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $tmp -F $t/resources.ap_
# Copy only what changed, so that an unchanged R does not recompile everything.
(cd $tmp && find . -name '*.java') | while read -r f; do
    mkdir -p "$gen/$(dirname "$f")"
    cmp -s "$tmp/$f" "$gen/$f" || cp "$tmp/$f" "$gen/$f"
done
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.obtazo.swiftlink
END
# Test TLS key pair and certificate for the stand-in servers' host names (stubs/servers/standin/web); the
# same file is the servers' key store and the trust store of the JVM that runs the app (surefire argLine).
if [ ! -f $t/standin-tls.p12 ]; then
    keytool -genkeypair -keystore $t/standin-tls.p12 -storetype PKCS12 -storepass standin -keypass standin \
        -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext SAN=dns:api.example,dns:transfer.example,dns:api.weixin.qq.com
fi
