# Links src/main/res with the AARs' res (Debian's aapt v1) into R classes and target/aapt/resources.ap_,
# and puts the AARs' classes on the class path (target/classes). Run by Maven from the project base dir.
set -euo pipefail
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target; GEN=$T/generated-sources/aapt
rm -rf "$T/aar-x" "$T/aapt" "$GEN"; mkdir -p "$T/aar-x" "$T/aapt" "$GEN" "$T/classes"
res_args=(-S src/main/res); pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$GEN" --extra-packages "$extra" -F "$T/aapt/resources.ap_"
rm -rf "$T/aar"   # copy-dependencies never deletes; avoid stale AARs after a version change
