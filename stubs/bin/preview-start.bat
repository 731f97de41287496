S="${SIANG_STUBS:-$(dirname "$0")/../../stubs}"; setsid java -cp "$S/target/siang-stubs.jar:$S/target/lib/*" stubs.preview.PreviewServer </dev/null >>"$(dirname "$0")/siangpreview.log" 2>&1 &
