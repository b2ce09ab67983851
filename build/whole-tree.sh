#!/bin/sh
# Compiles the whole tree (left-out.txt ignored) and prints the remaining errors per file into
# app/target/whole-tree/report.txt: Kotlin first (with every Java file as a source root), then javac
# over every Java file with what Kotlin could make.
cd "$(dirname "$0")/.."
W=app/target/whole-tree; M=$HOME/.m2/repository; K=1.9.22
rm -rf $W; mkdir -p $W/kt $W/java
WHOLE=1 sh build/sources.sh && sh build/aapt.sh
mvn -B -q -pl aars,stubs compile >/dev/null
(cd aars && mvn -B -q dependency:build-classpath -Dmdep.outputFile=../$W/cp.txt >/dev/null)
CP="$(cat $W/cp.txt):$M/org/jetbrains/kotlin/kotlin-stdlib/$K/kotlin-stdlib-$K.jar:aars/target/classes:stubs/target/classes:$(find $M/org/robolectric/android-all -name '*.jar' | head -1)"
KC=$(for a in kotlin-compiler kotlin-stdlib kotlin-script-runtime kotlin-reflect kotlin-daemon-embeddable; do ls $M/org/jetbrains/kotlin/$a/$K/*.jar 2>/dev/null | grep -v sources | head -1; done | tr '\n' ':')
KC="$KC$(find $M/org/jetbrains/intellij/deps/trove4j -name '*.jar' | head -1):$(find $M/org/jetbrains/annotations -name '*.jar' | head -1)"
java -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
  -cp "$CP" -d $W/kt app/target/src app/target/generated-sources/r > $W/kotlin.txt 2>&1
find app/target/src app/target/generated-sources/r -name '*.java' > $W/files.txt
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -proc:none -cp "$CP:$W/kt" -d $W/java @$W/files.txt > $W/javac.txt 2>&1
{ echo "== Kotlin errors per file"; grep -o '^[^ ]*\.kt:[0-9]*:[0-9]*: error' $W/kotlin.txt | sed 's#:.*##; s#.*/target/src/##' | sort | uniq -c | sort -rn
  echo "== Java errors per file"; grep -o '^[^ ]*\.java:[0-9]*: error' $W/javac.txt | sed 's#:[0-9]*: error##; s#.*/target/src/##' | sort | uniq -c | sort -rn
  echo "== totals"; echo "kotlin $(grep -c '\.kt:[0-9]*:[0-9]*: error' $W/kotlin.txt) java $(grep -c ': error' $W/javac.txt)"; } > $W/report.txt
tail -1 $W/report.txt
