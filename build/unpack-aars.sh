#!/usr/bin/env bash
# Unpacks each AAR: classes.jar for the class path, res/ and R.txt for aapt.
# aapt v1 refuses the <id name="x"/> tag, so it is rewritten to <item type="id" name="x"/>.
set -eu
src=$1; out=$2
mkdir -p "$out"
for aar in "$src"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    [ "$dir/.done" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
done
