#!/usr/bin/env bash
# Build step run by Maven (compile, before javac): Kotlin 1.7.22 through the embeddable compiler, which the
# kotlin-android-extensions plugin is built for. $1 is the compile class path; Kotlin drops its own output directory
# from the class path, so it writes to target/kotlin-classes, which is then copied into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
K=target/kotlinc; OUT=target/kotlin-classes; V=1.7.22
java -cp "$K/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 17 \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -Xplugin=$K/kotlin-android-extensions-$V.jar \
  -P "plugin:org.jetbrains.kotlin.android:package=com.jalbezo.kuyoubuluo,plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -classpath "$1" -d $OUT src/main/java stubs/lib target/generated-sources/r
cp -r $OUT/. target/classes/
