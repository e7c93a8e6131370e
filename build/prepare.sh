# Run by the build: puts each AAR's classes into target/classes with an R class made from its R.txt
# (ids unique: view tags are keyed by them), then packs the manifest for Robolectric.
set -e
t=$PWD/target
id=33554432
mkdir -p $t/classes
for aar in $t/aars/*.aar; do
    d=$t/r/$(basename $aar .aar)
    id=$((id + 65536))
    mkdir -p $d
    (cd $d && jar xf $aar classes.jar R.txt AndroidManifest.xml && cd $t/classes && jar xf $d/classes.jar)
    [ -s $d/R.txt ] || continue
    awk -v id=$id -v package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml) '
        BEGIN { print "package " package "; public final class R {" }
        $2 != type { if (type) print "}"; type = $2; print "public static final class " type " {" }
        $1 == "int[]" { n = $3; sub(/[^{]*/, ""); print "public static int[] " n " = new int[] " $0 ";"; next }
        { print "public static int " $3 " = " ($2 == "styleable" ? $4 : id++) ";" }
        END { print "}}" }' $d/R.txt > $d/R.java
    javac -nowarn -d $t/classes $d/R.java
done
aapt package -f -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk
