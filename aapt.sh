#!/usr/bin/env bash
# Run by Maven (generate-sources) after dependency:list wrote target/aars.txt. No Android SDK:
# AAR classes -> target/classes (test-scope AARs -> target/test-classes); every res/ -> one aapt v1 run
# giving R for the app and each AAR's package (same ids) and the resource apk Robolectric loads.
set -euo pipefail
A=target/android; rm -rf $A; mkdir -p $A/gen $A/aar target/classes target/test-classes
res=(); pkgs=()
while IFS=: read -r g a t v scope path; do
  d=$A/aar/$g.$a; unzip -qo "${path%% *}" -d $d
  out=target/classes; [ "$scope" = test ] && out=target/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $out; done
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  [ -d $d/res ] || continue  # aapt v1 lacks aapt2's <id name=".."/> shorthand:
  res+=(-S $d/res); find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
done < <(grep ':aar:' target/aars.txt | sed 's/^ *//')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $A/gen -F $A/resources.ap_
javac -nowarn -d target/classes $(find $A/gen -name R.java)
