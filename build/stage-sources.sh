#!/usr/bin/env bash
# Stages the sources that the build compiles into target/staged-src (symlinks).
# build/sources.txt names them: one path under src/main/java a line (a file or a folder,
# taken whole); a line "-path" leaves that path out again; "#" starts a comment.
# stubs/java (the stand-ins) is always compiled.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${BUILD_DIR:-target}/staged-src
rm -rf "$out"; mkdir -p "$out"
inc=(); exc=()
while IFS= read -r line; do
  line="${line%%#*}"; line="$(echo "$line" | xargs)"
  [ -z "$line" ] && continue
  if [[ "$line" == -* ]]; then exc+=("${line#-}"); else inc+=("$line"); fi
done < "${SOURCES_LIST:-build/sources.txt}"
link() { # $1 root, $2 relative file
  mkdir -p "$out/$(dirname "$2")"; ln -sf "$PWD/$1/$2" "$out/$2"
}
list=$(mktemp)
for p in "${inc[@]}"; do
  (cd src/main/java && find "$p" -type f \( -name '*.java' -o -name '*.kt' \)) >> "$list" 2>/dev/null || { echo "sources.txt: no such path: $p" >&2; exit 1; }
done
sort -u "$list" | while IFS= read -r f; do
  skip=0
  for e in "${exc[@]+"${exc[@]}"}"; do [[ "$f" == "$e" || "$f" == "$e"/* ]] && skip=1 && break; done
  [ $skip = 0 ] && link src/main/java "$f"
done
rm -f "$list"
if [ -d stubs/java ]; then
  (cd stubs/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | while IFS= read -r f; do link stubs/java "${f#./}"; done
fi
echo "staged $(find "$out" -type l | wc -l) source files"
