#!/bin/sh
# Copies ../src/main/java to app/target/src, less the files that left-out.txt names (one path a
# line, relative to src/main/java; '#' starts a comment). WHOLE=1 copies everything.
set -e
cd "$(dirname "$0")/.."
dst=app/target/src
rm -rf $dst; mkdir -p $dst; cp -r src/main/java/. $dst/
[ "${WHOLE:-0}" = 1 ] && exit 0
sed 's/#.*//' left-out.txt | while read -r f; do [ -n "$f" ] && rm -rf "$dst/$f"; done
exit 0
