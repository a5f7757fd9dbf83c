#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that target/aars.txt lists, puts its classes in
# target/classes, and links its resources with the app's through aapt into target/app-res.apk
# (read by Robolectric) and the libraries' R classes.
set -eu
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes
res=() packages=() n=0
for aar in $(tr ':' ' ' < $t/aars.txt); do
    n=$((n + 1)); d=$t/aar/$n
    unzip -qo "$aar" -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d $d/res ]; then
        # aapt1 does not know aapt2's <id name="x"/> shorthand.
        find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S $d/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/gen -F $t/app-res.apk
# The app's own R.java in src keeps its ids and is the one compiled.
rm $t/gen/com/rennotor/calorietracker/R.java
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
