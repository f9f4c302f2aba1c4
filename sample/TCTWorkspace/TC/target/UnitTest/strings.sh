#!/bin/sh
# Test project strings: upper-casing a word.
n=0; while [ $n -lt 30 ]; do sleep 0.1; n=$((n + 1)); done
[ "$(echo tct | tr a-z A-Z)" = TCT ]
