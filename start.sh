#!/usr/bin/env bash
# Starts the app under Robolectric against the feed stand-in serving the sample data
# (README: Start). PORT picks the stand-in's port (default 8765).
set -e
cd "$(dirname "$0")"
port=${PORT:-8765}
java stubs/feed/FeedServer.java "$port" stubs/feed/sample.xml &
server=$!
trap 'kill $server' EXIT
mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dfeed.url="http://127.0.0.1:$port/"
