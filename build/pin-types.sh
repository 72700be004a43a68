#!/usr/bin/env bash
# Writes a values file that pins one resource of every type except attr to the ids 0x7f04..,
# so that aapt (which wants attr as the package's first type unless the type slots before it
# stay empty) can keep attr at type 3, where the code's literal attr ids (0x7f03....) put it.
# Types already pinned by a <public> line in the given res dirs are left alone.
# usage: pin-types.sh OUT.xml RESDIR...
set -euo pipefail
out=$1; shift
pairs=$(for r in "$@"; do
  for d in "$r"/*/; do
    t=$(basename "$d"); t=${t%%-*}
    if [ "$t" = values ]; then
      cat "$d"*.xml 2>/dev/null | tr '\n' ' ' | sed -E 's/<!--([^-]|-[^-])*-->//g' | grep -oE '<[a-z-]+( [^>]*)? name="[^"]+"[^>]*>' | sed -nE \
        -e 's#^<(string|color|dimen|bool|integer|plurals|style|fraction|drawable|id) [^>]*name="([^"]+)".*#\1 \2#p' \
        -e 's#^<(string-array|integer-array|array) [^>]*name="([^"]+)".*#array \2#p' \
        -e 's#^<item [^>]*type="([^"]+)"[^>]*name="([^"]+)".*#\1 \2#p' \
        -e 's#^<item [^>]*name="([^"]+)"[^>]*type="([^"]+)".*#\2 \1#p'
    else
      for f in "$d"*; do [ -f "$f" ] && { n=$(basename "$f"); echo "$t ${n%%.*}"; }; done
    fi
  done
done | awk '!seen[$1]++' | sort)
pinned=$(for r in "$@"; do cat "$r"/values*/*.xml 2>/dev/null; done \
  | grep -oE '<public type="[^"]+"' | sed -E 's/.*"([^"]+)"/\1/' | sort -u)
used=$(for r in "$@"; do cat "$r"/values*/*.xml 2>/dev/null; done | grep -oE '<public type="[^"]+"[^>]*id="0x7f[0-9a-f]{2}' \
  | sed -E 's/.*0x7f//' | sort -u)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  k=4
  while read -r t n; do
    [ -z "$t" ] || [ "$t" = attr ] && continue
    echo "$pinned" | grep -qx "$t" && continue
    while echo "$used" | grep -qx "$(printf %02x $k)"; do k=$((k+1)); done
    printf '    <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$t" "$n" $k
    k=$((k+1))
  done <<< "$pairs"
  echo '</resources>'
} > "$out"
