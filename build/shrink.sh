#!/bin/sh
# Finds a large set of files that compiles: starts from the whole tree and moves the files with
# errors onto the left-out list (Kotlin's first, while Kotlin has any, then javac's), again until
# the rest compiles, and writes left-out.txt anew (its first line kept).
cd "$(dirname "$0")/.."
O=${OUT:-/tmp/shrink}; : > $O.out
while :; do
  EXCLUDE=$O.out OUT=$O sh build/whole-tree.sh >/dev/null 2>&1 || true
  f=$O/kotlin.txt; grep -q '\.kt:[0-9]*:[0-9]*: error' $f || f=$O/javac.txt
  grep -oE '^[^ ]*\.(java|kt):[0-9]+(:[0-9]+)?: error' $f | sed 's#:[0-9].*##; s#.*/src/##' | grep -v '^/' | sort -u > $O.err
  [ -s $O.err ] || break
  cat $O.err >> $O.out; sort -u $O.out -o $O.out
  echo "left out now: $(wc -l < $O.out)"
done
{ head -1 left-out.txt; cat $O.out; } > $O.new && mv $O.new left-out.txt
