#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into target/classes,
# and runs Debian's aapt over the app's res and every AAR's res: R.java for the app and each library package,
# and the resource APK that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
res=(); pkgs=()
for aar in $T/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar-x/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d $T/classes || true; }
		for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && pkgs+=("$p")
done
# the SDK parts import R classes of their own packages
pkgs+=(com.yd.newsdk com.yd.gdt com.icbc.bas.face com.dorvanor.sdk com.jd.ad.sdk)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$extra" -F $T/resources.ap_
