S="${SIANG_STUBS:-$(dirname "$0")/../../stubs}"; setsid java -cp "$S/target/siang-stubs.jar:$S/target/lib/*" stubs.index.IndexServer </dev/null >>"$(dirname "$0")/siangindex.log" 2>&1 &
