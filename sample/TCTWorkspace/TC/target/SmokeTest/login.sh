#!/bin/sh
# Test project login: wrong password is accepted (fails on purpose).
n=0; while [ $n -lt 30 ]; do sleep 0.1; n=$((n + 1)); done
[ "secret" = "guess" ]
