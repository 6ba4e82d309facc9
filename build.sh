#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric (extra arguments go to mvn test):
# resolves the androidx AARs, unpacks their classes, makes R and the resources apk with aapt.
set -e
cd "$(dirname "$0")"
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
repo=$HOME/.m2/music-cue
mvn="mvn -B -Dmaven.repo.local=$repo"

# The androidx POMs pin conflicting exact versions and name AARs without their type: each
# androidx dependency gets the highest version any of them names, and its type where it is aar.
fix_poms() { python3 - "$repo" <<'PY'
import re, sys
from pathlib import Path
root = Path(sys.argv[1])
poms = list((root / "androidx").rglob("*.pom"))
tag = lambda t, s: (re.search(f"<{t}>(.*?)</{t}>", s) or [0, None])[1]
key = lambda v: ([int(n) for n in re.findall(r"\d+", v.split("-")[0])], "-" not in v, v)
deps = lambda s: re.findall(r"<dependency>.*?</dependency>", s, re.S)
best, aar = {}, set()
# Each POM's first text is kept beside it (.orig), so that every pass starts from the same names.
text = {p: (p.with_suffix(".orig") if p.with_suffix(".orig").exists() else p).read_text() for p in poms}
for p, s in text.items():
    if tag("packaging", s) == "aar":
        aar.add((".".join(p.relative_to(root).parts[:-3]), p.parts[-3]))
    for d in deps(s):
        g, a, v = tag("groupId", d), tag("artifactId", d), tag("version", d)
        if g.startswith("androidx") and v:
            v = v.strip("[]()").split(",")[0]
            f = root.joinpath(*g.split("."), a, v, f"{a}-{v}.pom")
            if f.exists() or not Path(f"{f}.lastUpdated").exists():
                best[g, a] = max(best.get((g, a), v), v, key=key)
for p, s in text.items():
    t = s
    for d in deps(s):
        g, a = tag("groupId", d), tag("artifactId", d)
        if (g, a) in best:
            n = re.sub(r"<version>.*?</version>", f"<version>{best[g, a]}</version>", d)
            if (g, a) in aar and "<type>" not in n:
                n = n.replace("</version>", "</version><type>aar</type>")
            t = t.replace(d, n)
    if t != s and not p.with_suffix(".orig").exists():
        p.rename(p.with_suffix(".orig"))
    p.write_text(t)
PY
}
for pass in 1 2 3 4 5 6 7 8; do
  fix_poms
  $mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar && break
  [ $pass != 8 ]
done

rm -rf target/aars target/gen && mkdir -p target/classes target/gen target/aars
res=() packages=()
for aar in target/aar/*.aar; do
  d=target/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
# aapt reads neither aapt2's <id> items nor android:lStar (newer than its framework).
sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' target/aars/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/gen -F target/res.apk
javac -nowarn -d target/classes $(find target/gen -name R.java)
$mvn test "$@"
