#!/bin/sh
# Compiles the whole tree (left-out.txt ignored; EXCLUDE may name a list of files to leave out) and prints the errors left per file into
# $OUT/report.txt (OUT defaults to app/target/whole-tree; give each concurrent run its own):
# aapt, the stand-ins in stubs/, Kotlin (with every Java file as a source root), then javac over
# every Java file with what Kotlin could make. Needs aars/target (any `mvn -B test` made it).
cd "$(dirname "$0")/.."
O=${OUT:-app/target/whole-tree}; M=$HOME/.m2/repository; K=1.9.22
rm -rf $O; mkdir -p $O/src $O/kt $O/java $O/stubs
cp -r src/main/java/. $O/src/
[ -n "$EXCLUDE" ] && (cd $O/src && sed 's/#.*//' $EXCLUDE | xargs rm -f)
OUT=$O sh build/aapt.sh > $O/aapt.txt 2>&1 || { cat $O/aapt.txt; echo "aapt failed"; }
[ -f aars/target/cp.txt ] || (cd aars && mvn -B -q dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null)
CP="$(cat aars/target/cp.txt):aars/target/classes:$M/org/jetbrains/kotlin/kotlin-stdlib/$K/kotlin-stdlib-$K.jar:$(find $M/org/robolectric/android-all -name '*.jar' | head -1)"
find stubs/src/main/java -name '*.java' > $O/stubfiles.txt
[ -s $O/stubfiles.txt ] && javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -cp "$CP" -d $O/stubs @$O/stubfiles.txt > $O/stubs.txt 2>&1
CP="$CP:$O/stubs"
KC=$(for a in kotlin-compiler kotlin-stdlib kotlin-script-runtime kotlin-reflect kotlin-daemon-embeddable; do ls $M/org/jetbrains/kotlin/$a/$K/*.jar 2>/dev/null | grep -v sources | head -1; done | tr '\n' ':')
KC="$KC$(find $M/org/jetbrains/intellij/deps/trove4j -name '*.jar' | head -1):$(find $M/org/jetbrains/annotations -name '*.jar' | head -1)"
java -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
  -cp "$CP" -d $O/kt $O/src $O/generated-sources/r > $O/kotlin.txt 2>&1
find $O/src $O/generated-sources/r -name '*.java' > $O/files.txt
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -proc:none -cp "$CP:$O/kt" -d $O/java @$O/files.txt > $O/javac.txt 2>&1
{ echo "== stubs errors per file"; grep -o '^[^ ]*\.java:[0-9]*: error' $O/stubs.txt 2>/dev/null | sed 's#:[0-9]*: error##' | sort | uniq -c | sort -rn
  echo "== Kotlin errors per file"; grep -o '^[^ ]*\.kt:[0-9]*:[0-9]*: error' $O/kotlin.txt | sed 's#:.*##; s#.*/src/##' | sort | uniq -c | sort -rn
  echo "== Java errors per file"; grep -o '^[^ ]*\.java:[0-9]*: error' $O/javac.txt | sed 's#:[0-9]*: error##; s#.*/src/##' | sort | uniq -c | sort -rn
  echo "== totals"; echo "stubs $(grep -c ': error' $O/stubs.txt 2>/dev/null) kotlin $(grep -c '\.kt:[0-9]*:[0-9]*: error' $O/kotlin.txt) java $(grep -c ': error' $O/javac.txt)"; } > $O/report.txt
tail -1 $O/report.txt
