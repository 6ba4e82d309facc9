#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric; arguments go on to mvn test.
set -e
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $framework ] || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
repo=$HOME/.m2/music-cue
mvn="mvn -B -Dmaven.repo.local=$repo"

# The androidx POMs pin clashing versions and name AARs without their type: each androidx
# dependency gets the highest version that any of them names, and its type where that is aar.
fix_poms() { python3 - "$repo" <<'PY'
import re, sys
from pathlib import Path
root = Path(sys.argv[1])
tag = lambda t, s: (re.search(f"<{t}>(.*?)</{t}>", s) or [0, ""])[1]
deps = lambda s: re.findall(r"<dependency>.*?</dependency>", s, re.S)
key = lambda v: ([int(n) for n in re.findall(r"\d+", v.split("-")[0])], "-" not in v, v)
text = {p: re.sub(r"<dependencyManagement>.*?</dependencyManagement>", "", p.read_text(), flags=re.S)
        for p in (root / "androidx").rglob("*.pom")}
aar = {(".".join(p.relative_to(root).parts[:-3]), p.parts[-3]) for p, s in text.items() if "<packaging>aar" in s}
best = {}
for d in sum(map(deps, text.values()), []):
    ga, v = (tag("groupId", d), tag("artifactId", d)), tag("version", d).strip("[]").split(",")[0]
    if ga[0].startswith("androidx"):
        best[ga] = max(best.get(ga, v), v, key=key)
for p, s in text.items():
    for d in deps(s):
        ga = tag("groupId", d), tag("artifactId", d)
        if ga in best:
            typed = ga in aar and "<type>" not in d
            s = s.replace(d, re.sub("<version>.*?</version>", f"<version>{best[ga]}</version>" + "<type>aar</type>" * typed, d))
    p.write_text(s)
PY
}
for pass in 1 2 3 4 5 6 7 8; do
  fix_poms
  $mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar && break
  [ $pass != 8 ]
done

# Each AAR's classes go on the class path; R and the resources apk come from aapt, which reads
# neither aapt2's <id> items nor android:lStar (newer than its framework).
rm -rf target/aars target/gen && mkdir -p target/classes target/gen target/aars
res=() packages=()
for aar in target/aar/*.aar; do
  d=target/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' target/aars/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/gen -F target/res.apk
javac -nowarn -d target/classes $(find target/gen -name R.java)
$mvn test "$@"
