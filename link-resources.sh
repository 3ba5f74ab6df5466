# Unpacks the AARs (classes into target/classes), links the app's and the AARs' res with Debian's aapt,
# compiles R and writes the test_config that points Robolectric at the linked resources.
set -e
cd target
rm -rf r x
mkdir -p r x classes test-classes/com/android/tools
S= P=
for a in dependency/*.aar; do
  d=x/${a#*/}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ "$(ls -A $d/res 2>/dev/null)" ] || continue
  S="$S -S $d/res" P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' x/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages ${P#:} -F app.ap_
javac -nowarn -d classes $(find r -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/app.ap_\n' >test-classes/com/android/tools/test_config.properties
