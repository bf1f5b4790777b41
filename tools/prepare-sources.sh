#!/usr/bin/env bash
# Copies src/main/java to $OUT/build-src less the files named in build-excludes.txt, the one list of
# first-commit files that cannot compile yet (each line: a path under src/main/java, then "#" and
# what the file lacks). The compilers read the copy, never the list's files.
# Env: BASEDIR OUT
set -euo pipefail
src="$BASEDIR/src/main/java"; dst="$OUT/build-src"
rm -rf "$dst"; mkdir -p "$dst"
cp -a "$src/." "$dst/"
n=0
while IFS= read -r line; do
  p="${line%%#*}"; p="$(echo "$p" | xargs)"
  [ -z "$p" ] && continue
  [ -e "$dst/$p" ] || { echo "build-excludes.txt: no such file: $p" >&2; exit 1; }
  rm -f "$dst/$p"; n=$((n + 1))
done < "$BASEDIR/build-excludes.txt"
echo "prepare-sources: $n first-commit files left out (build-excludes.txt)"
