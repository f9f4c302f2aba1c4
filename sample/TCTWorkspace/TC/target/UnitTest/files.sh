#!/bin/sh
# Test project files: a file that was never made is missing (fails on purpose).
n=0; while [ $n -lt 30 ]; do sleep 0.1; n=$((n + 1)); done
[ -f /nonexistent/tct-sample ]
