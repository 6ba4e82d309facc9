#!/usr/bin/env bash
set -e
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f $framework ] || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
mvn="mvn -B -Dmaven.repo.local=$HOME/.m2/music-cue -Dkotlin.compiler.daemon=false"

# Each androidx dependency takes the highest version any androidx POM names, and its AAR type.
fix_poms() { python3 - <<'PY'
import re, pathlib
dep = re.compile(r"(<dependency>\s*<groupId>(androidx.*?)</groupId>\s*<artifactId>(.*?)</artifactId>\s*<version>)\[?([^],<]*).*?</version>")
key = lambda v: ([int(n) for n in re.findall(r"\d+", v.split("-")[0])], "-" not in v, v)
poms = {p: re.sub(r"<dependencyManagement>.*?</dependencyManagement>|<type>aar</type>", "", p.read_text(), flags=re.S)
        for p in pathlib.Path.home().glob(".m2/music-cue/androidx/**/*.pom")}
aar = {re.search(r"<groupId>(.*?)<.*?<artifactId>(.*?)<", s, re.S).groups() for s in poms.values() if "<packaging>aar" in s}
best = {}
for s in poms.values():
    for _, g, a, v in dep.findall(s):
        best[g, a] = max(best.get((g, a), v), v, key=key)
for p, s in poms.items():
    p.write_text(dep.sub(lambda m: f"{m[1]}{best[m[2], m[3]]}</version>" + "<type>aar</type>" * (m.group(2, 3) in aar), s))
PY
}
for pass in {1..8}; do
  fix_poms
  $mvn -q dependency:copy-dependencies -DincludeTypes=aar && break
done

cd target
rm -rf aars gen && mkdir -p classes gen aars
for aar in dependency/*.aar; do
  d=aars/$(basename $aar)
  unzip -qo $aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d classes; done
  [ -d $d/res ] && res+=" -S $d/res"
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' aars/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I $framework -S ../src/main/res $res \
  --extra-packages ${packages#:} -J gen -F res.apk
javac -nowarn -d classes $(find gen -name R.java)
cd ..
$mvn test "$@"
