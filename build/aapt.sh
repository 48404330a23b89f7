#!/bin/bash
# Unpacks the AAR dependencies onto the class paths and makes R and the resource apk with Debian's aapt.
set -e
T=target
X=$T/aar/x
rm -rf $X && mkdir -p $X $T/classes $T/test-classes $T/generated-sources/aapt $T/aapt
RES=()
PKGS=()
for aar in $T/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/test-classes
  [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
  unzip -q -o "$aar" -d "$X/$name"
  for jar in "$X/$name"/classes.jar "$X/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = "$T/classes" ]; then
    if [ -d "$X/$name/res" ] && [ -n "$(ls -A "$X/$name/res")" ]; then
      # aapt 1 rejects <id name=".."/> in values
      find "$X/$name/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      RES+=(-S "$X/$name/res")
    fi
    if [ -s "$X/$name/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$name/AndroidManifest.xml" | head -1)")
    fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --custom-package com.talvinor.topwidgets \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${RES[@]}" -A src/main/assets ${EXTRA:+--extra-packages $EXTRA} \
  -J $T/generated-sources/aapt -F $T/aapt/resources.ap_
