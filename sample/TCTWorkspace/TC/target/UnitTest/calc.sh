#!/bin/sh
# Test project calc: shell arithmetic.
n=0; while [ $n -lt 30 ]; do sleep 0.1; n=$((n + 1)); done
[ $((6 * 7)) -eq 42 ]
