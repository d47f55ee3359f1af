#!/bin/sh
# Installs the Debian packages the build needs (aapt, the framework resources it links against,
# unzip) when any is missing.
set -e
missing=""
[ -x /usr/bin/aapt ] || missing="$missing aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing="$missing android-framework-res"
[ -x /usr/bin/unzip ] || missing="$missing unzip"
if [ -n "$missing" ]; then
  SUDO=""
  [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update
  $SUDO apt-get install -y $missing
fi
