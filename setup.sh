#!/bin/sh
set -e
command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ] && exit 0
apt-get update
apt-get install -y aapt android-framework-res
