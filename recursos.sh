#!/bin/bash
# Passo do build (pom.xml, generate-sources): o aapt v1 do Debian compila src/main/res com os res
# dos AARs em target/recursos.ap_ (o APK de recursos que o Robolectric le) e gera os R dos pacotes
# dos AARs; as classes dos AARs e esses R vao para target/classes. O R.java do app fica como esta.
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes
s=() p=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename $a .aar)
    unzip -qo $a -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes; fi
    if [ -d $d/res ]; then
        # o aapt v1 nao le o <id name="x"/> do aapt2
        find $d/res -path '*/values*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        s+=(-S $d/res)
        p+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${s[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/recursos.ap_ -J $t/gen \
    --extra-packages "$(IFS=:; echo "${p[*]}")"
rm -r $t/gen/br
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
