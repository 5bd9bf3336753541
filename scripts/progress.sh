#!/usr/bin/env bash
# Compile-progress: compiles every file (profile "all") and prints how many errors are left.
cd "$(dirname "$0")/.." && mkdir -p target
mvn -B -q -Pall compile > target/progress.log 2>&1
n=$(grep -c '\[ERROR\] /' target/progress.log)
echo "errors left in the all-files compile: $n (details: target/progress.log)"
