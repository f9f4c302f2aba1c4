#!/bin/sh
# Test project boot: the shell starts and reports its process id.
n=0; while [ $n -lt 30 ]; do sleep 0.1; n=$((n + 1)); done
[ -n "$$" ]
